/*
 * Defines events the search feature emits. `OpenGame` carries the slug of a game.
 */
package store.client.feature.search

sealed interface SearchEvent {
    data class OpenGame(
        val slug: String,
    ) : SearchEvent
}
