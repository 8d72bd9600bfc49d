/*
 * Adapts FavoritesApiCalls to FavoritePages and FavoriteSetter: the Authorizer supplies the token,
 * and the device headers are rebuilt on each call.
 */
package store.client.core.data.favorites

import store.client.core.data.auth.AuthException
import store.client.core.data.auth.Authorizer
import store.client.core.data.updates.DeviceHeaders

/**
 * Signed-in favorites behind the shared Authorizer. A null page result means "not signed
 * in"; any other failed reply throws [AuthException].
 */
class FavoritesRepository(
    private val api: FavoritesApiCalls,
    private val auth: Authorizer,
    private val device: () -> DeviceHeaders,
) : FavoritePages, FavoriteSetter {

    override suspend fun page(cursor: String?): FavoritesPage? {
        // A null from authorized is treated as not signed in.
        val reply = auth.authorized { token -> api.list(device(), token, cursor) } ?: return null
        // A present body is returned whatever the status; with no body, 401 becomes null and any
        // other status throws.
        return reply.body ?: if (reply.status == 401) null else throw AuthException(reply.status)
    }

    override suspend fun set(gameId: String, on: Boolean): FavoriteResult {
        val reply = auth.authorized { token -> api.set(device(), token, gameId, on) }
            ?: return FavoriteResult.NotLoggedIn
        // For example, status 204 gives Done, 404 with on=false gives Done, and 500 throws
        // AuthException.
        return when (reply.status) {
            in 200..299 -> FavoriteResult.Done
            401 -> FavoriteResult.NotLoggedIn
            // A missing game is reported when starring; unstarring it counts as done.
            404 -> if (on) FavoriteResult.NotFound else FavoriteResult.Done
            else -> throw AuthException(reply.status)
        }
    }
}
