/*
 * Serializable developer id and name; the UUID is @Contextual, so the serializers module in use
 * must register a UUID serializer.
 */
package store.client.core.network.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class DeveloperRef(
    @Contextual val id: UUID,
    val name: String,
)
