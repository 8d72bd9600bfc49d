/*
 * Holds a successful token refresh reply decoded by kotlinx.serialization: the new tokens, their
 * type and the access token lifetime.
 */
package store.client.core.network.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RefreshToken200Response(

    /* Новый токен доступа */
    val accessToken: String,

    /* Новый refresh токен */
    val refreshToken: String,

    val tokenType: TokenType,

    /* Время жизни токена доступа */
    val expiresIn: Int

) {

    @Serializable
    enum class TokenType(val value: String) {
        /**
         * Only the exact string "Bearer" decodes; any other token type fails deserialization.
         */
        @SerialName("Bearer") Bearer("Bearer");
    }
}
