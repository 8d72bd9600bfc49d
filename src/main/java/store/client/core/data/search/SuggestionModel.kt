/*
 * Client form of one suggestion: its text, its kind and its slug.
 */
package store.client.core.data.search

data class SuggestionModel(
    val text: String,
    val type: SuggestionType,
    val slug: String,
)
