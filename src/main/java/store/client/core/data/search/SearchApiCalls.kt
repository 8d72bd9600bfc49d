/*
 * Declares the search and suggestion calls as suspend functions that take device headers. Callers
 * depend only on this interface, so a different implementation can replace the CatalogApi-backed
 * one.
 */
package store.client.core.data.search

import store.client.core.data.updates.DeviceHeaders
import store.client.core.data.updates.UpdateCheckException
import store.client.core.network.api.models.SearchResult
import store.client.core.network.api.models.Suggestions

/**
 * The search and suggestion calls this feature needs, behind an interface; the production impl
 * delegates to the generated [store.client.core.network.api.apis.CatalogApi].
 */
interface SearchApiCalls {
    suspend fun search(device: DeviceHeaders, query: String, cursor: String?): SearchResult
    suspend fun suggest(device: DeviceHeaders, query: String): Suggestions
}
