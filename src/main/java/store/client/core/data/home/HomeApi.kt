/*
 * Declares the two suspend calls HomeRepository uses: fetch the whole home, and page one
 * collection by slug with an optional cursor and sort.
 */
package store.client.core.data.home

import store.client.core.data.updates.DeviceHeaders
import store.client.core.network.api.models.Collection
import store.client.core.network.api.models.Home

/** Async access to the catalog endpoints. */
interface HomeApi {
    suspend fun home(device: DeviceHeaders): Home

    suspend fun collection(
        device: DeviceHeaders,
        slug: String,
        cursor: String?,
        sort: String? = null,
    ): Collection
}
