/*
 * Builds the view models for writing and reporting reviews and for reading and editing the
 * player's profile, each taking its repository from the StoreApp application object. Each helper
 * passes viewModel a remembered initializer, which runs only when no stored instance matches. Keys
 * decide which instance is reused. Saves made in the profile editor are passed back to the profile
 * reader.
 */
package store.client.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import store.client.core.data.profile.AvatarImage
import store.client.core.data.profile.PlayerProfile
import store.client.feature.profile.EditProfileViewModel
import store.client.feature.profile.ProfileViewModel
import store.client.feature.profile.avatarPresetResource
import store.client.feature.reviews.ReportReviewViewModel
import store.client.feature.reviews.WriteReviewViewModel

@Composable
private fun writeReviewViewModel(
    request: WriteRequest,
    opening: Int,
    onChanged: () -> Unit,
): WriteReviewViewModel {
    // The cast throws if the application object is not a StoreApp.
    val app = LocalContext.current.applicationContext as StoreApp
    // The opening number is part of the key, so each opening gets its own editor.
    return viewModel(
        key = "write-${request.slug}-$opening",
        initializer =
            remember(app, request, onChanged) {
                { WriteReviewViewModel(app.reviewsRepository, request.slug, request.existing, onChanged) }
            },
    )
}

@Composable
private fun reportReviewViewModel(request: ReportRequest): ReportReviewViewModel {
    val app = LocalContext.current.applicationContext as StoreApp
    // Keying by both slug and review id gives each reported review its own model, and reopening
    // the same pair reuses it.
    return viewModel(
        key = "report-${request.slug}-${request.reviewId}",
        initializer = remember(app, request) { { ReportReviewViewModel(app.reviewsRepository, request.slug, request.reviewId) } },
    )
}

/**
 * Reads the player's own profile.
 */
@Composable
private fun profileViewModel(): ProfileViewModel {
    val app = LocalContext.current.applicationContext as StoreApp
    // With no key, one ProfileViewModel is shared per owner.
    return viewModel(
        initializer = remember(app) { { ProfileViewModel(app.profileRepository) } },
    )
}

@Composable
private fun editProfileViewModel(
    initial: PlayerProfile,
    profileModel: ProfileViewModel,
): EditProfileViewModel {
    val context = LocalContext.current
    val app = context.applicationContext as StoreApp
    // This is also unkeyed, so a later, different initial profile does not replace an editor that
    // already exists.
    return viewModel(
        initializer =
            remember(app, initial, context, profileModel) {
                {
                    // Each preset request reads the whole raw resource into memory, and use closes
                    // the stream afterwards.
                    EditProfileViewModel(
                        profiles = app.profileRepository,
                        initial = initial,
                        presetImage = { preset ->
                            AvatarImage(
                                bytes =
                                    context.resources
                                        .openRawResource(avatarPresetResource(preset))
                                        .use { it.readBytes() },
                                contentType = "image/webp",
                            )
                        },
                        onSaved = profileModel::onProfileSaved,
                    )
                }
            },
    )
}
