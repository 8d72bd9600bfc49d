/*
 * Serializable page of game summaries under a slug and title, with its sort order and a nullable
 * nextCursor.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Serializable

@Serializable
data class Collection(
    val slug: String,
    val title: String,
    val sort: Sort,
    val items: List<GameSummary>,
    val nextCursor: String?
) {
    /**
     * Without SerialName, kotlinx serializes constants by name, which each value string here
     * repeats.
     */
    @Serializable
    enum class Sort(val value: String) {
        popular("popular"),
        newest("newest"),
        topRated("topRated"),
    }
}
