/*
 * Serializable request body carrying the installed games as a list.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Serializable

@Serializable
data class UpdateCheckRequest(
    val installed: List<InstalledGame>
)
