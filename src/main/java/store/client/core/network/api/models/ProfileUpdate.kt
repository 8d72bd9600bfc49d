/*
 * Describes a serializable profile change whose only field, displayName, defaults to null when
 * omitted.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Serializable

@Serializable
data class ProfileUpdate(
    val displayName: String? = null
)
