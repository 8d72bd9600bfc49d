/*
 * Kotlinx-serialization model of one catalog game entry, with the device compatibility verdict.
 * Required fields come first; the optional ones default to null, so a payload that omits them
 * still decodes. The id is @Contextual, so decoding only works when the Json instance's
 * serializers module supplies a UUID serializer.
 */
package store.client.core.network.api.models

import java.util.UUID
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
* Compact representation of a game. Contains basic metadata and compatibility info.
*
* @param id Unique identifier of the game.
* @param slug URL-friendly unique identifier.
* @param packageName Android package name of the application.
* @param title Game title to display in the catalog.
* @param titleEn Optional English title.
* @param tagline Optional short marketing phrase/snippet.
* @param icon Icon assets for the game.
* @param banner Optional promo banner assets.
* @param developer Short developer information.
* @param genres Assigned genres.
* @param ageRating Age rating value.
* @param rating The game's rating.
* @param installCount Number of installations of the game.
* @param release Current release information.
* @param compatible Whether the game is compatible with the current device.
* @param incompatibleReason Why the game is incompatible with the device.
*/
@Serializable
public data class GameSummary (
    val id: @Contextual UUID,
    val slug: String,
    val packageName: String,
    val title: String,
    val icon: GameSummaryIcon,
    val developer: DeveloperRef,
    val genres: List<GameSummaryGenresInner>,
    val ageRating: String,
    val rating: GameSummaryRating,
    val release: ReleaseBrief,
    val compatible: Boolean,
    val titleEn: String? = null,
    val tagline: String? = null,
    val banner: GameSummaryBanner? = null,
    val installCount: Int? = null,
    val incompatibleReason: IncompatibleReason? = null
) {

    /**
     * Lowercase entry names mirror the wire strings, which is why the naming check is suppressed.
     */
    @Suppress("EnumEntryName")
    @Serializable
    public enum class IncompatibleReason(public val value: String) {
        @SerialName(value = "min_sdk") min_sdk("min_sdk"),
        @SerialName(value = "abi") abi("abi"),
        @SerialName(value = "screen") screen("screen");
    }
}
