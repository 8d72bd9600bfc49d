/*
 * Outcome of submitting a one-time code; Locked and RateLimited carry a retry delay in seconds,
 * null when none is known.
 */
package store.client.core.data.auth

sealed interface VerifyResult {
    data class LoggedIn(val isNewUser: Boolean) : VerifyResult
    data class Locked(val retryAfterSeconds: Int?) : VerifyResult
    data class RateLimited(val retryAfterSeconds: Int?) : VerifyResult
    data object Blocked : VerifyResult
    data object Expired : VerifyResult
    data object WrongCode : VerifyResult
}
