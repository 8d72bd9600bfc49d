/*
 * Models the favorites screen as exactly one of these: loading, failed, logged out, or a loaded
 * list with its paging cursor and append status.
 */
package store.client.feature.favorites

import store.client.core.data.home.GameCardModel

sealed interface FavoritesUiState {
    data object Loading : FavoritesUiState

    data object Error : FavoritesUiState

    data object LoggedOut : FavoritesUiState

    data class Content(
        val items: List<GameCardModel>,
        val nextCursor: String?,
        val loadingMore: Boolean = false,
        val loadMoreFailed: Boolean = false,
    ) : FavoritesUiState
}
