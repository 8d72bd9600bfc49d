/*
 * Serializable login reply carrying the issued tokens and whether the account is new.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Serializable

@Serializable
data class LoginResult(
    val tokens: RefreshToken200Response,
    val isNewUser: Boolean
)
