package store.client.core.telemetry

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Serializable form of a stored telemetry event.
 */
@Serializable
data class StoredEvent(
    val id: String,
    val name: String,
    val occurredAt: String,
    val gameId: String? = null,
    val versionCode: Long? = null,
    val params: JsonObject = JsonObject(emptyMap()),
)
