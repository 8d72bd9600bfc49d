/*
 * Serializable banner holding a dominant colour string plus small, medium and large variants that
 * all share the GameSummaryIconSmall type; all four keys are required.
 */
package store.client.core.network.api.models

import kotlinx.serialization.SerialName

@kotlinx.serialization.Serializable
data class GameSummaryBanner(
    @SerialName("dominantColor") val dominantColor: String,
    @SerialName("small") val small: GameSummaryIconSmall,
    @SerialName("medium") val medium: GameSummaryIconSmall,
    @SerialName("large") val large: GameSummaryIconSmall,
)
