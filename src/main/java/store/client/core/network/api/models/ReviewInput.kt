/*
 * Serializable review payload holding an integer rating and optional text, which defaults to null
 * when absent.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Serializable

@Serializable
data class ReviewInput(
    val rating: Int,
    val text: String? = null
)
