/*
 * Holds the app shell's helper logic: thin accessors over Compose state holders, login-gated
 * favorite, review, helpful and report actions, and handlers that close requests and show toasts.
 * Every gated action calls LoginGate.require with whether a phone number is present, so the action
 * runs only for a signed-in user and otherwise the gate gets a login message. Favorites are
 * flipped at once in a SnapshotStateMap keyed by game id, then reverted if the repository does not
 * save the change. Write and report requests live in nullable state that the outcome handlers
 * reset to null before toasting. View models are built from repositories on the StoreApp
 * application object.
 */
package store.client.app

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import store.client.core.data.game.GameDetailModel
import store.client.core.data.profile.PlayerProfile
import store.client.core.data.reviews.ReviewModel
import store.client.core.installer.InstallPermission
import store.client.feature.home.HomeViewModel
import store.client.feature.profile.LoginGate
import store.client.feature.reviews.ReviewTarget
import store.client.feature.reviews.ReviewsTab
import store.client.feature.reviews.ReviewsViewModel
import store.client.feature.reviews.WriteOutcome

/**
 * These accessor pairs only read or write the passed Compose holders, so any write recomposes
 * whatever reads that holder; they keep no state of their own.
 */
private fun selectedTab(selected: MutableIntState): Int = selected.intValue

private fun setSelectedTab(selected: MutableIntState, value: Int) {
    selected.intValue = value
}

private fun collection(collection: MutableState<String>): String = collection.value

private fun setCollection(collection: MutableState<String>, s: String) {
    collection.value = s
}

private fun games(games: MutableState<String>): String = games.value

private fun setGames(games: MutableState<String>, s: String) {
    games.value = s
}

private fun searching(searching: MutableState<Boolean>): Boolean = searching.value

private fun setSearching(searching: MutableState<Boolean>, z: Boolean) {
    searching.value = z
}

private fun library(library: MutableState<String>): String = library.value

private fun setLibrary(library: MutableState<String>, s: String) {
    library.value = s
}

private fun side(side: MutableState<String>): String = side.value

private fun setSide(side: MutableState<String>, s: String) {
    side.value = s
}

/**
 * Read-only here; a null phone is what every gated action treats as not signed in.
 */
private fun phone(phone: State<String?>): String? = phone.value

private fun writing(writing: MutableState<WriteRequest?>): WriteRequest? = writing.value

private fun setWriting(writing: MutableState<WriteRequest?>, request: WriteRequest?) {
    writing.value = request
}

private fun writeCount(writeCount: MutableIntState): Int = writeCount.intValue

private fun setWriteCount(writeCount: MutableIntState, i: Int) {
    writeCount.intValue = i
}

private fun permissionGuide(permissionGuide: MutableState<Boolean>): Boolean = permissionGuide.value

private fun setPermissionGuide(permissionGuide: MutableState<Boolean>, z: Boolean) {
    permissionGuide.value = z
}

private fun reporting(reporting: MutableState<ReportRequest?>): ReportRequest? = reporting.value

private fun setReporting(reporting: MutableState<ReportRequest?>, request: ReportRequest?) {
    reporting.value = request
}

private fun favoritesOpening(favoritesOpening: MutableIntState): Int = favoritesOpening.intValue

private fun setFavoritesOpening(favoritesOpening: MutableIntState, i: Int) {
    favoritesOpening.intValue = i
}

private fun profile(profile: State<PlayerProfile>): PlayerProfile = profile.value

private fun loginLegal(loginLegal: MutableState<String>): String = loginLegal.value

private fun setLoginLegal(loginLegal: MutableState<String>, s: String) {
    loginLegal.value = s
}

// Favorite toggle behind the login gate: it runs once a phone number is known.
private fun onFavoriteClick(
    gate: LoginGate,
    loginForFavorite: String,
    phone: State<String?>,
    favoriteMarks: SnapshotStateMap<String, Boolean>,
    scope: CoroutineScope,
    app: StoreApp,
    game: GameDetailModel,
) {
    // Proceed is true only when a phone number exists; otherwise toggleFavorite is not called from
    // this path and the gate gets loginForFavorite.
    gate.require(phone.value != null, loginForFavorite) {
        toggleFavorite(favoriteMarks, game, scope, app)
    }
}

private fun toggleFavorite(
    favoriteMarks: SnapshotStateMap<String, Boolean>,
    game: GameDetailModel,
    scope: CoroutineScope,
    app: StoreApp,
) {
    // A local mark, once set, overrides the model's isFavorite, so repeated taps flip from the
    // latest local value: isFavorite true with no mark gives target false, and a second tap reads
    // false and gives true.
    val current = favoriteMarks[game.id] ?: game.isFavorite
    val target = !current
    // Written before the server call so the heart changes immediately rather than after the round
    // trip.
    favoriteMarks[game.id] = target
    scope.launch {
        // Roll the local mark back when the server does not take the change.
        val saved = app.favoritesRepository.setFavorite(game.id, target)
        // Writing !target restores the value this tap started from.
        if (!saved) favoriteMarks[game.id] = !target
    }
}

private fun onSignOut(scope: CoroutineScope, app: StoreApp) {
    // Sign-out runs in the passed scope, so this returns before the session call finishes.
    scope.launch { app.session.signOut() }
}

@Composable
private fun reviewsSection(
    slug: String,
    gate: LoginGate,
    phone: State<String?>,
    loginForReview: String,
    loginForHelpful: String,
    writeCount: MutableIntState,
    writing: MutableState<WriteRequest?>,
    reporting: MutableState<ReportRequest?>,
    game: GameDetailModel,
) {
    // The reviews model is obtained for this slug and is a remember key of onHelpful, so that
    // callback is rebuilt when the model changes.
    val reviewsModel = reviewsViewModel(slug)
    // Review writes go through the login gate; each opening bumps the write counter.
    val onWrite = remember(gate, phone, loginForReview, slug, game) {
        { mine: store.client.core.data.reviews.ReviewModel? ->
            gate.require(
                proceed = phone.value != null,
                message = loginForReview,
                onAuthed = {
                    writeCount.intValue = writeCount.intValue + 1
                    writing.value = WriteRequest(
                        slug = slug,
                        target = ReviewTarget(
                            title = game.title,
                            iconUrl = game.icon.url,
                            iconColor = game.icon.placeholderColor,
                        ),
                        existing = mine,
                    )
                },
            )
        }
    }
    // Helpful/report are also gated.
    val onHelpful = remember(gate, phone, loginForHelpful, reviewsModel) {
        { r: store.client.core.data.reviews.ReviewModel ->
            gate.require(
                proceed = phone.value != null,
                message = loginForHelpful,
                onAuthed = { reviewsModel.toggleHelpful(r.id) },
            )
        }
    }
    // Reporting reuses the helpful login message; on success it only records slug, review id and
    // text as a ReportRequest for later handling.
    val onReport = remember(gate, phone, loginForHelpful, slug) {
        { r: store.client.core.data.reviews.ReviewModel ->
            gate.require(
                proceed = phone.value != null,
                message = loginForHelpful,
                onAuthed = {
                    reporting.value = ReportRequest(
                        slug = slug,
                        reviewId = r.id,
                        text = r.text,
                    )
                },
            )
        }
    }
    // The tab receives the three remembered callbacks, so login checks happen here and not inside
    // ReviewsTab.
    ReviewsTab(
        vm = reviewsModel,
        onWriteReview = onWrite,
        onHelpful = onHelpful,
        onReport = onReport,
    )
}

private fun onWriteOutcome(context: Context, writing: MutableState<WriteRequest?>, outcome: WriteOutcome) {
    // The request is cleared first, whatever the outcome, so the write UI closes before the toast
    // appears.
    writing.value = null
    Toast.makeText(
        context,
        when (outcome) {
            WriteOutcome.Saved -> R.string.review_saved
            WriteOutcome.SavedPending -> R.string.review_saved_pending
            WriteOutcome.Deleted -> R.string.review_deleted
        },
        Toast.LENGTH_SHORT,
    ).show()
}

private fun onPermissionSettings(context: Context, permissionGuide: MutableState<Boolean>) {
    // The guide flag is cleared before leaving for system settings, so it is not still set on
    // return.
    permissionGuide.value = false
    // InstallPermission supplies the intent, which is started with the given context.
    context.startActivity(InstallPermission.settingsIntent(context))
}

private fun onReported(context: Context, reporting: MutableState<ReportRequest?>) {
    // Clearing reporting ends the report request; the toast then confirms it.
    reporting.value = null
    Toast.makeText(
        context,
        R.string.review_reported,
        Toast.LENGTH_SHORT,
    ).show()
}

@Composable
private fun homeViewModel(): HomeViewModel {
    // The application context is cast to StoreApp to reach its repositories; this holds only while
    // StoreApp is the app's Application class.
    val app = LocalContext.current.applicationContext as StoreApp
    // The factory's initializer runs only when no HomeViewModel exists yet for the current owner;
    // later calls return the same instance.
    return viewModel(factory = viewModelFactory { initializer { HomeViewModel(app.homeRepository) } })
}
