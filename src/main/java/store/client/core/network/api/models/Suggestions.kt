/*
 * Serializable wrapper holding a list of suggestions under items.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Serializable

@Serializable
data class Suggestions(
    val items: List<Suggestion>
)
