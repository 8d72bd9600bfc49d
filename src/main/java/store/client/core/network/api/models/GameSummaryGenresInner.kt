/*
 * Serializable genre holding a slug and a name, both required, with the same shape as
 * GameDetailAllOfTags.
 */
package store.client.core.network.api.models

import kotlinx.serialization.SerialName

@kotlinx.serialization.Serializable
data class GameSummaryGenresInner(
    @SerialName("slug") val slug: String,
    @SerialName("name") val name: String,
)
