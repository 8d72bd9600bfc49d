/*
 * Runs a download, passing each state to onState and returning a DownloadState when it ends.
 */
package store.client.core.data.selfupdate

import store.client.core.downloader.DownloadRequest
import store.client.core.downloader.DownloadState

internal interface ApkDownloader {
    suspend fun download(request: DownloadRequest, onState: (DownloadState) -> Unit): DownloadState
}
