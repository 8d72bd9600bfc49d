package store.client.core.data.auth

/** An auth endpoint answered with a failure status. */
class AuthException(val status: Int) : Exception("auth call failed with HTTP $status")
