/*
 * Game rating summary; the nullable BigDecimal average is @Contextual, so decoding needs a
 * BigDecimal serializer registered in the Json serializers module.
 */
package store.client.core.network.api.models

import java.math.BigDecimal
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class GameSummaryRating(
    @Contextual
    val average: BigDecimal?,
    val count: Int,
    val distribution: GameSummaryRatingDistribution
)
