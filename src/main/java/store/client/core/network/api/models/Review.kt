/*
 * Review data decoded from network API JSON; id and both timestamps are @Contextual, so their
 * serializers must be registered at runtime, and a missing text becomes null.
 */
package store.client.core.network.api.models

import java.time.OffsetDateTime
import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class Review(
    @Contextual val id: UUID,
    val author: ReviewAuthor,
    val rating: Int,
    val status: Status,
    val helpfulCount: Int,
    val votedByMe: Boolean,
    val isMine: Boolean,
    @Contextual val createdAt: OffsetDateTime,
    @Contextual val updatedAt: OffsetDateTime,
    val text: String? = null
) {
    /**
     * Kotlinx serialization encodes constants by name, which equals value for each entry.
     */
    @Serializable
    enum class Status(val value: String) {
        visible("visible"),
        pending("pending")
    }
}
