package store.client.core.data.auth

/**
 * One auth exchange's raw outcome: the status, the error code and the
 * Retry-After seconds are carried beside the body.
 */
data class AuthReply<T>(
    val status: Int,
    val code: String? = null,
    val retryAfterSeconds: Int? = null,
    val body: T? = null,
)
