/*
 * Serializable tag holding a slug and a display name; decoding fails if either JSON key is
 * missing.
 */
package store.client.core.network.api.models

import kotlinx.serialization.SerialName

@kotlinx.serialization.Serializable
data class GameDetailAllOfTags(
    @SerialName("slug") val slug: String,
    @SerialName("name") val name: String,
)
