/*
 * Keeps queries most-recent-first, reloading and rewriting the whole list through the store on
 * every change.
 */
package store.client.core.data.search

/** Bounded MRU list of the user's recent searches, deduplicated case-sensitively against a store. */
class RecentSearches(private val store: RecentSearchStore, private val max: Int = 10) {

    fun list(): List<String> = store.load()

    /** Record [query] at the front (drop blanks, dedupe, cap at [max]); returns the updated list. */
    fun add(query: String): List<String> {
        val q = query.trim()
        if (q.isEmpty()) return list()
        // Adding b to [a, b, c] gives [b, a, c]. Items past max are cut from the end.
        val next = (listOf(q) + store.load().filterNot { it == q }).take(max)
        store.save(next)
        return next
    }

    fun remove(query: String): List<String> {
        // Matching is exact and untrimmed, unlike add.
        val next = store.load().filterNot { it == query }
        store.save(next)
        return next
    }

    fun clear(): List<String> {
        store.save(emptyList())
        return emptyList()
    }
}
