/*
 * Fetches search pages and suggestions from the API, sending device headers with each call, and
 * maps the network responses into client models.
 */
package store.client.core.data.search

import store.client.core.data.home.toModel
import store.client.core.data.updates.DeviceHeaders
import store.client.core.data.updates.UpdateCheckException
import store.client.core.network.api.models.Suggestion

class SearchRepository(
    private val api: SearchApiCalls,
    private val device: () -> DeviceHeaders,
) : SearchSource {

    @Throws(UpdateCheckException::class)
    override suspend fun search(query: String, cursor: String?): SearchPage {
        // Headers are read again on every call, so the next request reflects current device state.
        val headers = device()
        val result = api.search(headers, query, cursor)
        // The response cursor is passed through unchanged; callers send it back to fetch the
        // following page.
        return SearchPage(
            query = result.query,
            items = result.items.map { it.toModel() },
            nextCursor = result.nextCursor,
        )
    }

    @Throws(UpdateCheckException::class)
    override suspend fun suggest(query: String): List<SuggestionModel> {
        val headers = device()
        val response = api.suggest(headers, query)
        return response.items.map { it.toModel() }
    }
}

/*
 * Maps a network suggestion to its client model; the when has no else branch, so every network
 * type must be mapped here.
 */
internal fun Suggestion.toModel(): SuggestionModel = SuggestionModel(
    text = text,
    type = when (type) {
        Suggestion.Type.game -> SuggestionType.Game
        Suggestion.Type.genre -> SuggestionType.Genre
        Suggestion.Type.tag -> SuggestionType.Tag
    },
    slug = slug,
)
