/*
 * Models the downloads list as one of three states: still loading, loaded with items, or empty.
 */
package store.client.feature.library

import store.client.core.data.library.DownloadItem

sealed interface DownloadsUiState {
    data object Loading : DownloadsUiState

    data class Content(val items: List<DownloadItem>) : DownloadsUiState

    data object Empty : DownloadsUiState
}
