/*
 * Holds a device's model, manufacturer, API level, supported ABIs and store version code as one
 * serializable record.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Serializable

/**
 * Without renaming annotations, each property name is also its serialized key.
 */
@Serializable
data class EventBatchDevice(
    val model: String,
    val manufacturer: String,
    val apiLevel: Int,
    val abis: List<String>,
    val storeVersionCode: Int,
)
