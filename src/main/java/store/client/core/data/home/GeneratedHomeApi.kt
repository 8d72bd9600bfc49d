/*
 * Adapts the generated CatalogApi client to HomeApi. Each call passes the five DeviceHeaders
 * fields into the request and checks the response's success flag. On failure it throws
 * UpdateCheckException with the status; otherwise it returns the body.
 */
package store.client.core.data.home

import store.client.core.data.updates.DeviceHeaders
import store.client.core.data.updates.UpdateCheckException
import store.client.core.network.api.apis.CatalogApi
import store.client.core.network.api.models.Collection
import store.client.core.network.api.models.Home

/** Calls the catalog endpoints through [CatalogApi] and turns an unsuccessful
 *  response into an [UpdateCheckException] carrying its status. */
class GeneratedHomeApi(private val api: CatalogApi) : HomeApi {
    override suspend fun home(device: DeviceHeaders): Home {
        val r = api.getHome(device.storeVersion, device.androidApi, device.abis, device.screenDensity, device.installId)
        if (!r.success) throw UpdateCheckException(r.status)
        return r.body()
    }

    override suspend fun collection(
        device: DeviceHeaders,
        slug: String,
        cursor: String?,
        sort: String?,
    ): Collection {
        // The endpoint takes sort before cursor, the reverse of the interface order, so arguments
        // are placed by position here; the final argument is always null.
        val r = api.getCollection(
            device.storeVersion,
            device.androidApi,
            device.abis,
            device.screenDensity,
            device.installId,
            slug,
            sort,
            cursor,
            null,
        )
        if (!r.success) throw UpdateCheckException(r.status)
        return r.body()
    }
}
