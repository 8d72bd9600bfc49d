/*
 * Suggestion kinds, matching the network suggestion types one to one.
 */
package store.client.core.data.search

enum class SuggestionType { Game, Genre, Tag }
