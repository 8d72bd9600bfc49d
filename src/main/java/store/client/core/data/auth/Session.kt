/*
 * Holds the tokens of a signed-in phone, with the access token's expiry in milliseconds.
 */
package store.client.core.data.auth

data class Session(
    val phone: String,
    val accessToken: String,
    val refreshToken: String,
    val accessExpiresAtMillis: Long
)
