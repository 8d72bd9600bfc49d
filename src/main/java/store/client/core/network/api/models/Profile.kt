/*
 * Holds a user profile as a kotlinx-serializable data class, where avatar defaults to null when
 * the input omits it.
 */
package store.client.core.network.api.models

import java.time.OffsetDateTime
import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

/**
 * id and createdAt are contextual, so the serializers module in use must supply UUID and
 * OffsetDateTime serializers.
 */
@Serializable
data class Profile(
    @Contextual val id: UUID,
    val phone: String,
    val displayName: String?,
    @Contextual val createdAt: OffsetDateTime,
    val avatar: GameSummaryBanner? = null
)
