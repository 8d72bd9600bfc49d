package store.client.core.data.auth

/** Tokens the backend issued on a successful sign-in/refresh. */
data class IssuedTokens(
    val accessToken: String,
    val refreshToken: String,
    val expiresInSeconds: Int,
)
