/*
 * Holds one collection page: its title, effective sort, game cards and next-page cursor.
 */
package store.client.core.data.home

data class CollectionPage(
    val title: String,
    val sort: CollectionSort,
    val items: List<GameCardModel>,
    val nextCursor: String?,
)
