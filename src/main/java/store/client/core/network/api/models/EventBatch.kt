/*
 * Pairs one EventBatchDevice with a list of Event values, serialized together as one object.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Serializable

@Serializable
data class EventBatch(
    val device: EventBatchDevice,
    val events: List<Event>,
)
