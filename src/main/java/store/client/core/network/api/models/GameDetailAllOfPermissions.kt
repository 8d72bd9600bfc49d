/*
 * Serializable pair of a permission's name and its high-risk flag.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Serializable

@Serializable
data class GameDetailAllOfPermissions(
    val name: String,
    val highRisk: Boolean
)
