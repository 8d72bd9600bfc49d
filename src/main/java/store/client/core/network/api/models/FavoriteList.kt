package store.client.core.network.api.models

import kotlinx.serialization.Serializable

/**
 * Cursor-paginated favorites page.
 */
@Serializable
data class FavoriteList(
    val items: List<GameSummary>,
    val nextCursor: String?,
)
