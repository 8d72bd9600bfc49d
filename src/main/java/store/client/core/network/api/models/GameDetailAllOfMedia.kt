/*
 * Models one media entry of a game's details for kotlinx.serialization; id and videoUrl are
 * @Contextual, so the Json instance must register UUID and URI serializers or decoding fails.
 */
package store.client.core.network.api.models

import java.net.URI
import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GameDetailAllOfMedia(
    @Contextual
    val id: UUID,

    val kind: Kind,

    val order: Int,

    val image: GameSummaryIcon,

    @Contextual
    val videoUrl: URI? = null,

    val durationSeconds: Int? = null
) {
    @Serializable
    enum class Kind(val value: String) {

        @SerialName(value = "icon") icon("icon"),

        @SerialName(value = "banner") banner("banner"),

        @SerialName(value = "screenshot") screenshot("screenshot"),

        @SerialName(value = "video") video("video");
    }
}
