/*
 * Download failure causes sent as wire strings; only HttpError lets Events.downloadFailed keep
 * httpStatus.
 */
package store.client.core.telemetry

/** Причины `download_failed`. */
enum class DownloadFailedReason(val wire: String) {
    Network("network"),
    Timeout("timeout"),
    HttpError("http_error"),
    StorageFull("storage_full"),
    UrlExpired("url_expired"),
    CancelledBySystem("cancelled_by_system"),
}
