package store.client.core.data.auth

import store.client.core.data.updates.DeviceHeaders

/**
 * The auth endpoints. These calls carry [DeviceHeaders] explicitly.
 */
interface AuthApiCalls {

    /** Ask for a one-time code for [phone]. */
    suspend fun requestOtp(device: DeviceHeaders, phone: String): AuthReply<OtpChallenge>

    /** Verify the one-time code; the reply pairs the issued tokens with a flag. */
    suspend fun verifyOtp(
        device: DeviceHeaders,
        phone: String,
        code: String,
    ): AuthReply<Pair<IssuedTokens, Boolean>>

    /** Exchange a refresh token for new tokens. */
    suspend fun refresh(device: DeviceHeaders, refreshToken: String): AuthReply<IssuedTokens>

    /** Log out with the refresh token. Returns the status code. */
    suspend fun logout(device: DeviceHeaders, refreshToken: String): Int
}
