/*
 * A single catalog entry holding a game's identifiers, title, icon, version and rating.
 */
package store.client.core.network.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class CatalogPackage(
    @Contextual val gameId: UUID,
    val packageName: String,
    val slug: String,
    val title: String,
    val icon: GameSummaryIcon,
    val versionName: String,
    val versionCode: Int,
    val rating: GameSummaryRating
)
