/*
 * Lists the ways a download can fail, each with a fixed reason string; HttpError also carries the
 * HTTP status code.
 */
package store.client.core.downloader

sealed class DownloadFailure(val reason: String) {
    data class HttpError(val status: Int) : DownloadFailure("http_error")
    data object HashMismatch : DownloadFailure("hash_mismatch")
    data object StorageFull : DownloadFailure("storage_full")
    data object UrlExpired : DownloadFailure("url_expired")
    data object Network : DownloadFailure("network")
    data object Timeout : DownloadFailure("timeout")
}
