/*
 * Serializable image variant with width and height, whose URI is encoded by a contextual
 * serializer that the format's serializers module must supply.
 */
package store.client.core.network.api.models

import java.net.URI
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class GameSummaryIconSmall(
    @Contextual val url: URI,
    val width: Int,
    val height: Int
)
