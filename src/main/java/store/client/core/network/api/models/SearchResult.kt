/*
 * Serializable search response holding game summaries, the query string and a nullable cursor.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Serializable

@Serializable
data class SearchResult(
    val items: List<GameSummary>,
    val nextCursor: String?,
    val query: String
)
