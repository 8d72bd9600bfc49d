/*
 * Turns installer and downloader failure values into telemetry event drafts built by Events. Both
 * functions are expression-bodied whens over the failure type, so they must cover every case, and
 * a new failure case will not compile until it is mapped here. Hash problems from either stage
 * become verify-failed events rather than failures of that stage.
 */
package store.client.core.data

import store.client.core.downloader.DownloadFailure
import store.client.core.installer.InstallFailure
import store.client.core.telemetry.DownloadFailedReason
import store.client.core.telemetry.EventDraft
import store.client.core.telemetry.Events
import store.client.core.telemetry.InstallCancelledReason
import store.client.core.telemetry.InstallFailedReason
import store.client.core.telemetry.VerifyFailedReason

/** Map an install outcome to its event: hash and certificate mismatches become verify-failed events. */
fun installFailureEvent(
    gameId: String,
    versionCode: Long,
    failure: InstallFailure,
    systemStatus: Int? = null,
): EventDraft = when (failure) {
    // The two verify branches drop systemStatus; only installFailed events carry it.
    InstallFailure.HashMismatch ->
        Events.verifyFailed(gameId, versionCode, VerifyFailedReason.HashMismatch)
    InstallFailure.CertificateMismatch ->
        Events.verifyFailed(gameId, versionCode, VerifyFailedReason.CertMismatch)
    // A declined install becomes a cancelled event, not a failed one.
    InstallFailure.UserCancelled ->
        Events.installCancelled(gameId, versionCode, InstallCancelledReason.UserDeclined)
    InstallFailure.InsufficientStorage ->
        Events.installFailed(gameId, versionCode, InstallFailedReason.Storage, systemStatus)
    InstallFailure.Incompatible ->
        Events.installFailed(gameId, versionCode, InstallFailedReason.Incompatible, systemStatus)
    InstallFailure.Conflict ->
        Events.installFailed(gameId, versionCode, InstallFailedReason.Conflict, systemStatus)
    // Network and Unknown share the Unknown reason, so the event cannot tell them apart by reason
    // alone.
    InstallFailure.Network, InstallFailure.Unknown ->
        Events.installFailed(gameId, versionCode, InstallFailedReason.Unknown, systemStatus)
}

/** Map a download failure to its event. */
fun downloadFailedEvent(gameId: String, versionCode: Long, failure: DownloadFailure): EventDraft =
    when (failure) {
        // Only HttpError adds detail, its status code; the other download reasons carry nothing
        // extra.
        DownloadFailure.Network ->
            Events.downloadFailed(gameId, versionCode, DownloadFailedReason.Network)
        DownloadFailure.Timeout ->
            Events.downloadFailed(gameId, versionCode, DownloadFailedReason.Timeout)
        is DownloadFailure.HttpError ->
            Events.downloadFailed(gameId, versionCode, DownloadFailedReason.HttpError, failure.status)
        DownloadFailure.StorageFull ->
            Events.downloadFailed(gameId, versionCode, DownloadFailedReason.StorageFull)
        DownloadFailure.UrlExpired ->
            Events.downloadFailed(gameId, versionCode, DownloadFailedReason.UrlExpired)
        // This produces the same event and reason as an install-side HashMismatch, so the event
        // does not show which stage caught it.
        DownloadFailure.HashMismatch ->
            Events.verifyFailed(gameId, versionCode, VerifyFailedReason.HashMismatch)
    }
