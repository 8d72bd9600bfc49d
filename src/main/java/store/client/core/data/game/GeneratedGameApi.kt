/*
 * Adapts the generated CatalogApi to GameApi. Each call forwards the device headers and the slug.
 * An unsuccessful response throws UpdateCheckException carrying the response status; otherwise the
 * call returns the decoded body.
 */
package store.client.core.data.game

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import store.client.core.data.updates.DeviceHeaders
import store.client.core.data.updates.UpdateCheckException
import store.client.core.network.BearerSlot
import store.client.core.network.api.apis.CatalogApi
import store.client.core.network.api.models.GameDetail
import store.client.core.network.api.models.SimilarGames

/** Thin adapter from the generated [CatalogApi] to [GameApi]. */
class GeneratedGameApi(
    private val api: CatalogApi,
    private val bearer: BearerSlot = BearerSlot(),
) : GameApi {
    /**
     * Serializes game() calls so that setting bearer.token and the request that follows happen as
     * one step. No other game() call can change the token between them.
     */
    private val lock = Mutex()

    @Throws(UpdateCheckException::class)
    override suspend fun game(
        device: DeviceHeaders,
        slug: String,
        token: String?,
    ): GameDetail = lock.withLock {
        bearer.token = token
        val r = api.getGame(
            device.storeVersion,
            device.androidApi,
            device.abis,
            device.screenDensity,
            device.installId,
            slug,
        )
        if (!r.success) {
            throw UpdateCheckException(r.status)
        }
        r.body()
    }

    /**
     * Sets no token and takes no lock; it forwards the device headers and slug and checks the
     * response the same way game() does.
     */
    @Throws(UpdateCheckException::class)
    override suspend fun similar(device: DeviceHeaders, slug: String): SimilarGames {
        val r = api.getSimilarGames(
            device.storeVersion,
            device.androidApi,
            device.abis,
            device.screenDensity,
            device.installId,
            slug,
        )
        if (!r.success) {
            throw UpdateCheckException(r.status)
        }
        return r.body()
    }
}
