/*
 * Serializable wrapper holding a list of game summaries under the items key.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Serializable

@Serializable
data class SimilarGames(
    val items: List<GameSummary>
)
