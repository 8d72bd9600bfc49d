/*
 * Models a download's lifecycle as a closed set of states: waiting, progressing with byte counts,
 * retrying by attempt, finished with file and hash, failed, or cancelled.
 */
package store.client.core.downloader

import java.io.File

/** Observable state of a download. */
sealed interface DownloadState {
    data object Queued : DownloadState
    data class Running(val downloadedBytes: Long, val totalBytes: Long) : DownloadState
    data class Retrying(val attempt: Int, val downloadedBytes: Long, val totalBytes: Long) : DownloadState
    data class Completed(val file: File, val sha256: String) : DownloadState
    data class Failed(val failure: DownloadFailure, val downloadedBytes: Long) : DownloadState
    data object Cancelled : DownloadState
}
