/*
 * Holds one game's full detail record decoded from and encoded to JSON with kotlinx.serialization.
 * The id, shareUrl and updatedAt fields use contextual serializers, so the serializers module must
 * register UUID, URI and OffsetDateTime serializers or serialization throws.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.net.URI
import java.time.OffsetDateTime
import java.util.UUID

/**
 * Properties without defaults are required, so a payload missing any of them fails to decode; the
 * nullable properties fall back to null when absent.
 */
@Serializable
data class GameDetail (

    val id: @Contextual UUID,

    val slug: kotlin.String,

    val packageName: kotlin.String,

    val title: kotlin.String,

    val icon: GameSummaryIcon,

    val developer: DeveloperRef,

    val genres: kotlin.collections.List<GameSummaryGenresInner>,

    val ageRating: kotlin.String,

    val rating: GameSummaryRating,

    val release: ReleaseBrief,

    val compatible: kotlin.Boolean,

    val description: kotlin.String,

    val media: kotlin.collections.List<GameDetailAllOfMedia>,

    val tags: kotlin.collections.List<GameDetailAllOfTags>,

    val permissions: kotlin.collections.List<GameDetailAllOfPermissions>,

    val certFingerprint: kotlin.String,

    val shareUrl: @Contextual URI,

    val isFavorite: kotlin.Boolean,

    val updatedAt: @Contextual OffsetDateTime,

    val titleEn: kotlin.String? = null,

    val tagline: kotlin.String? = null,

    val banner: GameSummaryBanner? = null,

    val installCount: kotlin.Int? = null,

    val incompatibleReason: IncompatibleReason? = null,

    val whatsNew: kotlin.String? = null,

    val supportEmail: kotlin.String? = null,

    val myReview: Review? = null
) {

    /**
     * The SerialName annotations, not the constant names or value, set the JSON strings; under
     * default Json settings, an unlisted string fails decoding.
     */
    @Serializable
    enum class IncompatibleReason(val value: kotlin.String) {
        @SerialName(value = "min_sdk") min_sdk("min_sdk"),
        @SerialName(value = "abi") abi("abi"),
        @SerialName(value = "screen") screen("screen")
    }
}
