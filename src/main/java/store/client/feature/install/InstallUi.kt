/*
 * Decides, for each InstallState, both what the install button does and how it looks. tap and
 * longTap are pure lookups that turn a state into an InstallTap action, so they run outside
 * composition. toSpec is composable because it resolves string resources; it builds a full
 * InstallButtonSpec with style, label, icon, size or progress marker, accessibility text and an
 * optional hint. It relies on megabytes, percent and percentText for the Persian-digit size and
 * progress texts, and on messageRes to turn a failure into a hint. No state is shared, and each
 * call depends only on its receiver and arguments.
 */
package store.client.feature.install

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import store.client.core.data.game.androidVersionOf
import store.client.core.designsystem.components.InstallButtonModel
import store.client.core.designsystem.components.InstallButtonStyle
import store.client.core.designsystem.icons.StoreIcons
import store.client.core.designsystem.util.toPersianDigits
import store.client.core.installer.InstallFailure
import store.client.core.installer.InstallState
import java.util.Locale
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/*
 * Per [InstallState] (plus a compatibility bit): which primary action to take on a tap, and
 * what the button shows.
 *
 * The [InstallState.Failed] action is only ever a Retry; the failure is named in its hint.
 */

/** What a primary tap does for the current [InstallState]. Pure; UI-free. */
fun InstallState.tap(): InstallTap =
    when (this) {
        // Failed takes the same Start action as a fresh install or an update, which is why its
        // button is labelled Retry.
        InstallState.NotInstalled, is InstallState.UpdateAvailable, is InstallState.Failed -> InstallTap.Start
        // A queued install can only be cancelled; toSpec pairs this with the close icon as
        // secondaryIcon.
        InstallState.Queued -> InstallTap.Cancel
        is InstallState.Downloading -> InstallTap.Pause
        is InstallState.Paused -> InstallTap.Resume
        // A tap opens settings so the user can grant the permission; the spec's hint explains why.
        InstallState.AwaitingPermission -> InstallTap.OpenPermissionSettings
        is InstallState.Installed, is InstallState.InstalledElsewhere -> InstallTap.Launch
        // Every state here gets enabled = false in toSpec, so None keeps the action consistent
        // with a button that cannot be pressed.
        InstallState.Verifying, InstallState.Installing, InstallState.Incompatible -> InstallTap.None
    }

/** What a long-press does for the current [InstallState]: cancel when paused, otherwise nothing. */
fun InstallState.longTap(): InstallTap = if (this is InstallState.Paused) InstallTap.Cancel else InstallTap.None

/** Whole mebibytes (at least 1), Persian-localized — `۱۹` rather than `۱۹٫۴`. */
fun megabytes(bytes: Long): String {
    // Divides by 1024² and rounds to the nearest whole number, so 20,342,374 bytes (about 19.4)
    // gives 19 and 1.6 MiB gives 2.
    val mb = (bytes / (1024.0 * 1024.0)).roundToLong()
    // The floor of 1 means tiny, zero or negative sizes never show as 0; 100 KiB is about 0.1,
    // rounds to 0 and is shown as 1.
    return max(1L, mb).toString().toPersianDigits()
}

/** The `0..1` completion fraction, safe against a zero/unknown total. */
private fun percent(done: Long, total: Long): Float = if (total > 0L) (done.toFloat() / total).coerceIn(0f, 1f) else 0f

/**
 * Locale.US keeps the formatted number in ASCII digits whatever the device locale, so
 * toPersianDigits always gets the same input; a share of 0.456 becomes 45.6, which rounds to 46.
 */
private fun percentText(share: Float): String = String.format(Locale.US, "%d", (share * 100).roundToInt()).toPersianDigits()

/**
 * Map [this] install state to the full button spec. [sizeBytes] drives the size marker on
 * the install and update states; [minSdk] localizes the incompatible hint.
 */
@Composable
fun InstallState.toSpec(sizeBytes: Long, minSdk: Int): InstallButtonSpec {
    // The size and unit are resolved once up front, but only NotInstalled and UpdateAvailable use
    // them in their size marker.
    val size = megabytes(sizeBytes)
    val mb = stringResource(R.string.install_megabyte)
    return when (this) {
        // The size is also passed as a format argument to the content description, so screen
        // readers hear the download size.
        InstallState.NotInstalled -> InstallButtonSpec(
            model = InstallButtonModel(
                style = InstallButtonStyle.Primary,
                label = stringResource(R.string.install_label_install),
                icon = StoreIcons.installDownload,
                detail = "$size $mb",
                contentDescription = stringResource(R.string.install_cd_install, size),
            )
        )

        // Queued gets no size marker or progress; the close icon shows that a tap cancels.
        InstallState.Queued -> InstallButtonSpec(
            model = InstallButtonModel(
                style = InstallButtonStyle.Soft,
                label = stringResource(R.string.install_label_queued),
                icon = StoreIcons.installClock,
                trailingIcon = StoreIcons.installClose,
                contentDescription = stringResource(R.string.install_cd_queued),
            )
        )

        is InstallState.Downloading -> {
            // percent returns 0 when the total is unknown (0 or less) and clamps to 1 if
            // downloaded bytes exceed the total, so the label and progress bar stay within range.
            val share = percent(downloadedBytes, totalBytes)
            // The marker shows downloaded and total as whole MiB, so a 0-byte total still reads as
            // 1 because of the floor in megabytes.
            InstallButtonSpec(
                model = InstallButtonModel(
                    style = InstallButtonStyle.Soft,
                    label = stringResource(R.string.install_percent, percentText(share)),
                    icon = StoreIcons.installPause,
                    detail = stringResource(
                        R.string.install_progress_detail,
                        megabytes(downloadedBytes),
                        megabytes(totalBytes),
                    ),
                    progress = share,
                    contentDescription = stringResource(R.string.install_cd_downloading),
                )
            )
        }

        is InstallState.Paused -> {
            // The label reads Resume here, so the percentage moves into the size marker, and
            // paused = true marks the stalled progress.
            val share = percent(downloadedBytes, totalBytes)
            // A long-press on this button cancels, through longTap; the tap resumes.
            InstallButtonSpec(
                model = InstallButtonModel(
                    style = InstallButtonStyle.Soft,
                    label = stringResource(R.string.install_label_resume),
                    icon = StoreIcons.installPlay,
                    detail = stringResource(R.string.install_percent, percentText(share)),
                    progress = share,
                    progressPaused = true,
                    contentDescription = stringResource(R.string.install_cd_paused),
                )
            )
        }

        // Verifying is disabled and has no progress value, only a spinner icon.
        InstallState.Verifying -> InstallButtonSpec(
            model = InstallButtonModel(
                style = InstallButtonStyle.Soft,
                label = stringResource(R.string.install_label_verifying),
                icon = StoreIcons.installSpinner,
                contentDescription = stringResource(R.string.install_cd_verifying),
                enabled = false,
            )
        )

        // No content description is set; the label and the hint carry the meaning.
        InstallState.AwaitingPermission -> InstallButtonSpec(
            model = InstallButtonModel(
                style = InstallButtonStyle.Outlined,
                label = stringResource(R.string.install_label_permission),
                icon = StoreIcons.installShield,
            ),
            hint = stringResource(R.string.install_hint_permission),
        )

        // Installing shows a constant 0.4 progress that does not track real progress, and the
        // button is disabled to match the None tap.
        InstallState.Installing -> InstallButtonSpec(
            model = InstallButtonModel(
                style = InstallButtonStyle.Soft,
                label = stringResource(R.string.install_label_installing),
                icon = StoreIcons.installBox,
                progress = 0.4f, // fixed fraction
                enabled = false,
            )
        )

        is InstallState.Installed -> InstallButtonSpec(
            model = InstallButtonModel(
                style = InstallButtonStyle.Dark,
                label = stringResource(R.string.install_label_run),
                icon = StoreIcons.installPlay,
                contentDescription = stringResource(R.string.install_cd_run),
            )
        )

        is InstallState.UpdateAvailable -> InstallButtonSpec(
            model = InstallButtonModel(
                style = InstallButtonStyle.Primary,
                label = stringResource(R.string.install_label_update),
                icon = StoreIcons.installUpdate,
                detail = "$size $mb",
            )
        )

        is InstallState.InstalledElsewhere -> InstallButtonSpec(
            model = InstallButtonModel(
                style = InstallButtonStyle.Dark,
                label = stringResource(R.string.install_label_run),
                icon = StoreIcons.installPlay,
                contentDescription = stringResource(R.string.install_cd_run),
            ),
            hint = stringResource(R.string.install_hint_elsewhere),
        )

        is InstallState.Failed ->
            // Retry only; the failure is named in the hint.
            InstallButtonSpec(
                model = InstallButtonModel(
                    style = InstallButtonStyle.Danger,
                    label = stringResource(R.string.install_label_retry),
                    icon = StoreIcons.installRetry,
                ),
                hint = stringResource(failure.messageRes()),
                hintIsError = true,
            )

        // The hint names an Android version when androidVersionOf resolves minSdk; when that
        // returns null, it falls back to a generic API-level message.
        InstallState.Incompatible -> InstallButtonSpec(
            model = InstallButtonModel(
                style = InstallButtonStyle.Disabled,
                label = stringResource(R.string.install_label_incompatible),
                icon = StoreIcons.installBlock,
                contentDescription = stringResource(R.string.install_cd_incompatible),
                enabled = false,
            ),
            hint = androidVersionOf(minSdk)
                ?.let { stringResource(R.string.install_hint_incompatible, it.toPersianDigits()) }
                ?: stringResource(R.string.install_hint_incompatible_api),
        )
    }
}

/** The user-facing reason for a [InstallFailure]. */
private fun InstallFailure.messageRes(): Int =
    when (this) {
        // The when has no else branch, so adding a new InstallFailure constant will not compile
        // until it is mapped here.
        InstallFailure.Network -> R.string.install_failed_network
        InstallFailure.InsufficientStorage -> R.string.install_failed_storage
        // Both integrity failures share one message, so the user is not told which check failed.
        InstallFailure.HashMismatch, InstallFailure.CertificateMismatch -> R.string.install_failed_invalid
        // A cancelled download still appears as a Failed state, with Retry offered.
        InstallFailure.UserCancelled -> R.string.install_failed_cancelled
        InstallFailure.Incompatible -> R.string.install_failed_incompatible
        InstallFailure.Conflict -> R.string.install_failed_conflict
        InstallFailure.Unknown -> R.string.install_failed_unknown
    }
