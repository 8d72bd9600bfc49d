/*
 * Serializable request body that carries only the refresh token.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Serializable

@Serializable
data class RefreshTokenRequest(

    val refreshToken: String

)
