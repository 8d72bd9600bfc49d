/*
 * Serializable reviewer identity: a nullable display name and an optional GameSummaryBanner avatar
 * that defaults to null.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Serializable

@Serializable
data class ReviewAuthor(
    val displayName: String?,
    val avatar: GameSummaryBanner? = null
)
