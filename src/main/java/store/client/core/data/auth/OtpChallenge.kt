/*
 * Describes a sent one-time code: its length, lifetime and resend delay in seconds.
 */
package store.client.core.data.auth

data class OtpChallenge(
    val codeLength: Int,
    val expiresInSeconds: Int,
    val resendAfterSeconds: Int
)
