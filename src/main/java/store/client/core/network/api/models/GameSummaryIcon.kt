/*
 * Serializable icon model: a dominant color string plus small, medium and large images that all
 * share one variant type.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Serializable

@Serializable
data class GameSummaryIcon(
    val dominantColor: String,
    val small: GameSummaryIconSmall,
    val medium: GameSummaryIconSmall,
    val large: GameSummaryIconSmall
)
