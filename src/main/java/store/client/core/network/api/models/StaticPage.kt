/*
 * Serializable page record holding slug, title, body, a version number and its update time.
 */
package store.client.core.network.api.models

import java.time.OffsetDateTime
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class StaticPage(
    val slug: String,
    val title: String,
    val body: String,
    val version: Int,
    @Contextual
    val updatedAt: OffsetDateTime
)
