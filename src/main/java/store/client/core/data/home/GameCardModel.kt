/*
 * Describes one game card in a collection; the banner fields and install default to null, so a
 * card can be built without them.
 */
package store.client.core.data.home

import store.client.core.data.install.GameInstallSubject

data class GameCardModel(
    val id: String,
    val slug: String,
    val title: String,
    val titleEn: String?,
    val tagline: String,
    val genres: List<String>,
    val rating: Double?,
    val iconUrl: String,
    val placeholderColor: String,
    val bannerUrl: String? = null,
    val bannerPlaceholderColor: String? = null,
    val install: GameInstallSubject? = null,
)
