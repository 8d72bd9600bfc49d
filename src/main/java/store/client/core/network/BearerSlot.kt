package store.client.core.network

/**
 * Per-instance mutable bearer slot. The bearer plugin reads [token] on every request and adds an
 * `Authorization` header when it is set.
 */
class BearerSlot {
    @Volatile var token: String? = null
}
