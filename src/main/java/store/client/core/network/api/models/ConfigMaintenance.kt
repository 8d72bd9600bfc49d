/*
 * Serializable maintenance notice with a message and optional end time.
 */
package store.client.core.network.api.models

import java.time.OffsetDateTime
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

/**
 * Decoding until needs an OffsetDateTime serializer registered in the serializers module.
 */
@Serializable
data class ConfigMaintenance(
    val message: String,
    @Contextual val until: OffsetDateTime? = null
)
