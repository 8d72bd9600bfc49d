/*
 * Models each phase of a search as one sealed state, so a `when` over it must handle every case.
 * Every phase except `Idle` keeps the query that produced it.
 */
package store.client.feature.search

import store.client.core.data.home.GameCardModel
import store.client.core.data.search.SuggestionModel

sealed interface SearchUiState {
    data class Idle(
        val recent: List<String>,
    ) : SearchUiState

    data class Typing(
        val query: String,
        val suggestions: List<SuggestionModel>,
    ) : SearchUiState

    data class Loading(
        val query: String,
    ) : SearchUiState

    /**
     * `loadingMore` and `loadMoreFailed` default to false. A first page of results therefore needs
     * only `query`, `items` and `nextCursor`.
     */
    data class Results(
        val query: String,
        val items: List<GameCardModel>,
        val nextCursor: String?,
        val loadingMore: Boolean = false,
        val loadMoreFailed: Boolean = false,
    ) : SearchUiState

    data class Empty(
        val query: String,
    ) : SearchUiState

    data class Error(
        val query: String,
    ) : SearchUiState
}
