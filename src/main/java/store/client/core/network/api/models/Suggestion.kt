/*
 * Serializable model of one suggestion: display text, kind and slug.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Serializable

@Serializable
data class Suggestion(
    val text: String,
    val type: Type,
    val slug: String
) {
    @Serializable
    enum class Type(val value: String) {
        /**
         * Serialized by constant name, which matches each value string.
         */
        game("game"), genre("genre"), tag("tag")
    }
}
