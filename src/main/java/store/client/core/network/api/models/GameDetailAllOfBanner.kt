/*
 * Holds a banner's dominant color string and three sized image variants, all typed
 * GameSummaryIconSmall.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails if any field is missing.
 */
@Serializable
data class GameDetailAllOfBanner(
    val dominantColor: String,
    val small: GameSummaryIconSmall,
    val medium: GameSummaryIconSmall,
    val large: GameSummaryIconSmall,
)
