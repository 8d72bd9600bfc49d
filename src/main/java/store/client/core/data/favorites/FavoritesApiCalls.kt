/*
 * Raw favorites endpoints that take device headers and a token explicitly and return AuthReply for
 * callers to inspect.
 */
package store.client.core.data.favorites

import store.client.core.data.auth.AuthReply
import store.client.core.data.updates.DeviceHeaders

interface FavoritesApiCalls {

    suspend fun list(device: DeviceHeaders, token: String, cursor: String?): AuthReply<FavoritesPage>

    suspend fun set(device: DeviceHeaders, token: String, gameId: String, on: Boolean): AuthReply<Unit>
}
