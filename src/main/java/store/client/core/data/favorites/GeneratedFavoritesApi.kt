/*
 * Adapts the generated profile client's favorites endpoints into AuthReply results. Each call
 * holds the mutex for its whole run: it sets the bearer token on the shared api, sends the device
 * headers, and on success maps the body to a model. On failure it hands the status and raw body
 * text to problemReply.
 */
package store.client.core.data.favorites

import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import store.client.core.data.auth.AuthReply
import store.client.core.data.home.toModel
import store.client.core.data.reviews.problemReply
import store.client.core.data.updates.DeviceHeaders
import store.client.core.network.api.apis.ProfileApi
import store.client.core.network.api.models.FavoriteList

/** Adapter over the generated [ProfileApi] favorites endpoints (Bearer token set per call). */
class GeneratedFavoritesApi(private val api: ProfileApi) : FavoritesApiCalls {

    // Serializes use of the shared generated api — the Bearer token is set on it for every call,
    // so concurrent token-carrying calls would clobber each other.
    private val lock = Mutex()

    /**
     * The cursor is forwarded unchanged, so a null cursor asks the server for the first page.
     */
    override suspend fun list(device: DeviceHeaders, token: String, cursor: String?): AuthReply<FavoritesPage> = lock.withLock {
        api.setBearerToken(token)
        val r = api.listFavorites(device.storeVersion, device.androidApi, device.abis, device.screenDensity, device.installId, cursor, null)
        if (r.success) {
            val result: FavoriteList = r.body()
            // Error fields stay null on success, and nextCursor is passed back so the caller can
            // request the following page.
            AuthReply(r.status, null, null, FavoritesPage(result.items.map { it.toModel() }, result.nextCursor))
        } else {
            // The error body is read before the lock is released.
            problemReply(r.status, r.response.bodyAsText())
        }
    }

    override suspend fun set(device: DeviceHeaders, token: String, gameId: String, on: Boolean): AuthReply<Unit> = lock.withLock {
        api.setBearerToken(token)
        // on selects addFavorite when true and removeFavorite when false, with identical headers
        // and gameId.
        val r = if (on) {
            api.addFavorite(device.storeVersion, device.androidApi, device.abis, device.screenDensity, device.installId, gameId)
        } else {
            api.removeFavorite(device.storeVersion, device.androidApi, device.abis, device.screenDensity, device.installId, gameId)
        }
        if (r.success) {
            AuthReply(r.status, null, null, Unit)
        } else {
            problemReply(r.status, r.response.bodyAsText())
        }
    }
}
