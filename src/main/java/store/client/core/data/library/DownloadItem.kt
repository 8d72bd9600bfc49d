package store.client.core.data.library

import store.client.core.installer.InstallState

/**
 * A library game paired with its current install state.
 */
data class DownloadItem(
    val game: LibraryGame,
    val state: InstallState,
)
