/*
 * Contract for paged search and query suggestions; both calls may throw UpdateCheckException.
 */
package store.client.core.data.search

import store.client.core.data.updates.UpdateCheckException

interface SearchSource {
    @Throws(UpdateCheckException::class)
    suspend fun search(query: String, cursor: String?): SearchPage

    @Throws(UpdateCheckException::class)
    suspend fun suggest(query: String): List<SuggestionModel>
}
