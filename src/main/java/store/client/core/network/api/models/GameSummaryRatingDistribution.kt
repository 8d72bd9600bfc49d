/*
 * Rating counts per star value, read from a JSON object keyed "1" through "5"; @SerialName maps
 * each key onto an underscore-prefixed property because Kotlin identifiers cannot begin with a
 * digit.
 */
package store.client.core.network.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GameSummaryRatingDistribution(
    @SerialName("1") val _1: Int,
    @SerialName("2") val _2: Int,
    @SerialName("3") val _3: Int,
    @SerialName("4") val _4: Int,
    @SerialName("5") val _5: Int
)
