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
        val collection = api.collection(device(), slug, cursor, sort.wire)
        return CollectionPage(
            title = collection.title,
            // Falls back to the requested sort when the server reports an unknown one.
            sort = CollectionSort.entries.firstOrNull { it.wire == collection.sort.value } ?: sort,
            items = collection.items.map { it.toModel() },
            nextCursor = collection.nextCursor,
        )
    }
}
