/*
 * Turns HomeApi results into HomeContent and keeps HomeCache in step. load writes every successful
 * home back as JSON and reads that JSON when a fetch fails. loadMore pages a single section from
 * the network. Both directions use networkJson, so cached text must parse with that same
 * configuration.
 */
package store.client.core.data.home

import java.util.concurrent.CancellationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import store.client.core.data.install.GameInstallSubject
import store.client.core.data.updates.DeviceHeaders
import store.client.core.network.api.models.GameSummary
import store.client.core.network.api.models.Home
import store.client.core.network.api.models.HomeSection
import store.client.core.network.networkJson

/**
 * Loads the home screen, degrading gracefully: a successful fetch re-caches and renders
 * fresh; a failed fetch falls back to the last-good cached home (flagged offline) so the
 * screen still renders on a flaky connection. Only if both fail does it rethrow.
 *
 * `device` is a getter, not a value, so it is read again on every call.
 */
class HomeRepository(
    private val api: HomeApi,
    private val cache: HomeCache,
    private val device: () -> DeviceHeaders,
) {
    suspend fun load(): HomeContent =
        try {
            val home = api.home(device())
            cache.save(networkJson.encodeToString(home))
            HomeContent(home.sections.map { it.toModel() }, offline = false)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A missing cache and cached text that no longer decodes as Home both give null, so
            // either case rethrows the original fetch error.
            val cached = cache.load()?.let { raw -> runCatching { networkJson.decodeFromString<Home>(raw) }.getOrNull() }
            if (cached != null) {
                HomeContent(cached.sections.map { it.toModel() }, offline = true)
            } else {
                throw e // nothing fresh and nothing cached -> surface a real error
            }
        }

    /**
     * Fetches the next page for a section's overflow collection and returns the section
     * with those items appended and the new cursor. Returns the section unchanged if it
     * has no overflow or no further cursor. Online-only — no paging cache.
     */
    suspend fun loadMore(section: HomeSectionModel): HomeSectionModel {
        val slug = section.moreCollection ?: return section
        val cursor = section.nextCursor ?: return section
        // Only sections with both a slug and a cursor reach here; sort is left at its default
        // null.
        val page = api.collection(device(), slug, cursor)
        val newItems = page.items.map { it.toModel() }
        return section.copy(items = section.items + newItems, nextCursor = page.nextCursor)
    }
}

/*
 * Converts the network home feed into the client's display models. Each section's type is mapped
 * one to one, and each game summary becomes a card. The card also carries a GameInstallSubject
 * built from the same summary.
 */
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
    rating = rating.average?.takeIf { rating.count > 0 }?.toDouble(),
    iconUrl = icon.large.url.toString(),
    placeholderColor = icon.dominantColor,
    // Баннера может не быть.
    bannerUrl = banner?.large?.url?.toString(),
    bannerPlaceholderColor = banner?.dominantColor,
    install = GameInstallSubject(
        gameId = id.toString(),
        slug = slug,
        packageName = packageName,
        versionCode = release.versionCode.toLong(),
        compatible = compatible,
        minSdk = release.minSdk,
        sizeBytes = release.sizeBytes.toLong(),
    ),
)
