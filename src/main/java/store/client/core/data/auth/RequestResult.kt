/*
 * Outcome of asking for a one-time code; only Sent carries the challenge details.
 */
package store.client.core.data.auth

sealed interface RequestResult {
    data object PhoneInvalid : RequestResult
    /** Лимиты/блоки по отправке OTP. */
    data class RateLimited(val retryAfterSeconds: Int?) : RequestResult

    data class Sent(val challenge: OtpChallenge) : RequestResult
}
