/*
 * Holds two integer counts, accepted and duplicates, as a kotlinx-serializable data class.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Serializable

@Serializable
data class EventAck(
    val accepted: Int,
    val duplicates: Int,
)
