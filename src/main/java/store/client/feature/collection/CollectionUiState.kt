/*
 * Models the collection page as four mutually exclusive states. Only Content carries the paging
 * cursor and load-more flags, so paging bookkeeping exists only after a non-empty first page has
 * arrived.
 */
package store.client.feature.collection

import store.client.core.data.home.CollectionSort
import store.client.core.data.home.GameCardModel

/**
 * One screen's worth of state for the whole-collection page — titled,
 * sort-aware, and cursor-paginated.
 *
 * Loading/Empty/Error distinguish "still fetching" from "genuinely
 * nothing here" from "something broke".
 */
sealed interface CollectionUiState {
    data object Loading : CollectionUiState
    /**
     * Content always holds at least one item, because the view model builds Empty instead when the
     * first page comes back with none.
     */
    data class Content(
        val title: String,
        val sort: CollectionSort,
        val items: List<GameCardModel>,
        /** Opaque cursor for the next page, or null if that was the last one. */
        val nextCursor: String?,
        /** True while a load-more request is in flight. */
        val loadingMore: Boolean = false,
        /** True after a load-more request failed. */
        val loadMoreFailed: Boolean = false,
    ) : CollectionUiState

    /** A collection resolved fine but contains no games — distinct from [Error]. */
    data class Empty(val title: String, val sort: CollectionSort) : CollectionUiState
    /**
     * Error carries no title or sort, so a refresh after a failure relies on the sort kept by the
     * view model.
     */
    data object Error : CollectionUiState
}
