/*
 * Abstracts fetching a collection page by slug, sort and an optional cursor.
 */
package store.client.core.data.home

interface CollectionPages {
    suspend fun page(slug: String, sort: CollectionSort, cursor: String?): CollectionPage
}
