/*
 * Implements collection paging over HomeApi: each call gathers device headers, requests the page,
 * and maps the wire response into a CollectionPage of domain card models.
 */
package store.client.core.data.home

import store.client.core.data.updates.DeviceHeaders

class CollectionRepository(
    private val api: HomeApi,
    private val device: () -> DeviceHeaders,
) : CollectionPages {
    override suspend fun page(slug: String, sort: CollectionSort, cursor: String?): CollectionPage {
        // device is a function called on every request, so headers reflect current values rather
        // than those at construction.
        val c = api.collection(device(), slug, cursor, sort.wire)
        return CollectionPage(
            title = c.title,
            // Falls back to the requested sort when the server reports an unknown one.
            sort = CollectionSort.entries.firstOrNull { it.wire == c.sort.value } ?: sort,
            items = c.items.map { it.toModel() },
            nextCursor = c.nextCursor,
        )
    }
}
