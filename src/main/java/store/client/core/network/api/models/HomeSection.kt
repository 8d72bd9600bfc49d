/*
 * Serializable home section with a layout type, title and game summaries; moreCollection and
 * nextCursor default to null when absent from the JSON.
 */
package store.client.core.network.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HomeSection(
    val id: String,
    val type: Type,
    val title: String,
    val items: List<GameSummary>,
    val moreCollection: String? = null,
    val nextCursor: String? = null,
) {
    /**
     * Each constant's SerialName and value carry the same lowercase string.
     */
    @Serializable
    enum class Type(val value: String) {
        @SerialName("hero") hero("hero"),
        @SerialName("rail") rail("rail"),
        @SerialName("grid") grid("grid"),
    }
}
