/*
 * Converts the network home feed into the client's display models. Each section's type is mapped
 * one to one, and each game summary becomes a card. The card also carries a GameInstallSubject
 * built from the same summary.
 */
package store.client.core.data.home

import store.client.core.data.install.GameInstallSubject
import store.client.core.network.api.models.GameSummary
import store.client.core.network.api.models.HomeSection

private fun HomeSection.toModel() = HomeSectionModel(
    id = id,
    type = when (type) {
        // The when has no else branch, so any new server type needs its own branch here before
        // this compiles.
        HomeSection.Type.hero -> SectionType.Hero
        HomeSection.Type.rail -> SectionType.Rail
        HomeSection.Type.grid -> SectionType.Grid
    },
    title = title,
    moreCollection = moreCollection,
    items = items.map { it.toModel() },
    nextCursor = nextCursor,
)

/**
 * The id becomes a string in both the card and the install subject. A missing tagline becomes an
 * empty string. The icon is required, but the banner may be null. Example: an average of 4.2 with
 * a count of 0 gives null.
 */
internal fun GameSummary.toModel() = GameCardModel(
    id = id.toString(),
    slug = slug,
    title = title,
    titleEn = titleEn,
    tagline = tagline ?: "",
    genres = genres.map { it.name },
    // Ноль оценок = «нет сигнала», а не «оценка 0».
    average = rating.average?.takeIf { rating.count > 0 }?.toDouble(),
    iconUrl = icon.large.url.toString(),
    iconGradient = icon.dominantColor,
    // Баннера может не быть.
    bannerUrl = banner?.large?.url?.toString(),
    bannerGradient = banner?.dominantColor,
    facts = GameInstallSubject(
        gameId = id.toString(),
        releaseId = slug,
        packageName = packageName,
        versionCode = release.versionCode,
        compatible = compatible,
        minSdk = release.minSdk,
        obbBytes = release.sizeBytes,
    ),
)
