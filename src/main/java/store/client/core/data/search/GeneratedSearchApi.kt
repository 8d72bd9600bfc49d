/*
 * Implements SearchApiCalls by forwarding the query and each device header value to the CatalogApi
 * client, then returning the decoded body. Both calls follow one order: call, check success, then
 * read the body. This way body() is only reached for successful responses.
 */
package store.client.core.data.search

import store.client.core.data.updates.DeviceHeaders
import store.client.core.data.updates.UpdateCheckException
import store.client.core.network.api.apis.CatalogApi
import store.client.core.network.api.models.SearchResult
import store.client.core.network.api.models.Suggestions

/** Production [SearchApiCalls] over the generated [CatalogApi] client. */
class GeneratedSearchApi(private val api: CatalogApi) : SearchApiCalls {

    /**
     * No limit is sent, and the cursor is passed through as given, including null.
     */
    override suspend fun search(device: DeviceHeaders, query: String, cursor: String?): SearchResult {
        val r = api.search(
            q = query,
            cursor = cursor,
            limit = null,
            xStoreVersion = device.storeVersion,
            xAndroidApi = device.androidApi,
            xAbis = device.abis,
            xScreenDensity = device.screenDensity,
            xInstallId = device.installId,
        )
        // Any unsuccessful response becomes an UpdateCheckException carrying its status, so
        // callers handle search failures with that one exception type.
        if (!r.success) throw UpdateCheckException(r.status)
        return r.body()
    }

    override suspend fun suggest(device: DeviceHeaders, query: String): Suggestions {
        // Suggestions send no cursor or limit, only the query and device headers.
        val r = api.suggest(
            q = query,
            xStoreVersion = device.storeVersion,
            xAndroidApi = device.androidApi,
            xAbis = device.abis,
            xScreenDensity = device.screenDensity,
            xInstallId = device.installId,
        )
        if (!r.success) throw UpdateCheckException(r.status)
        return r.body()
    }
}
