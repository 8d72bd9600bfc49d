/*
 * Describes one file to fetch; id keys the queue's jobs and states.
 */
package store.client.core.downloader

data class DownloadRequest(
    val id: String,
    val url: String,
    val fileName: String,
    val sizeBytes: Long,
    val sha256: String,
)
