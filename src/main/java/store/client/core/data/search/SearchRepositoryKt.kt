/*
 * Maps a network suggestion to its client model; the when has no else branch, so every network
 * type must be mapped here.
 */
@file:JvmName("SearchRepositoryKt")

package store.client.core.data.search

import store.client.core.network.api.models.Suggestion

internal fun Suggestion.toModel(): SuggestionModel = SuggestionModel(
    text = text,
    type = when (type) {
        Suggestion.Type.game -> SuggestionType.Game
        Suggestion.Type.genre -> SuggestionType.Genre
        Suggestion.Type.tag -> SuggestionType.Tag
    },
    slug = slug,
)
