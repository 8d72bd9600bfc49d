package store.client.core.data.search

import store.client.core.data.home.GameCardModel

/** One page of search results. */
data class SearchPage(
    val query: String,
    val items: List<GameCardModel>,
    val nextCursor: String?,
)
