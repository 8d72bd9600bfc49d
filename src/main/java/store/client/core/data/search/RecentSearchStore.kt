/*
 * Abstracts loading and saving the whole recent-search list at once.
 */
package store.client.core.data.search

/**
 * Persistence seam for the recent-search list.
 */
interface RecentSearchStore {
    fun load(): List<String>
    fun save(queries: List<String>)
}
