/*
 * Holds one home section as display-ready cards, plus an optional cursor for the next page.
 */
package store.client.core.data.home

data class HomeSectionModel(
    val id: String,
    val type: SectionType,
    val title: String,
    val moreCollection: String?,
    val items: List<GameCardModel>,
    val nextCursor: String?,
)
