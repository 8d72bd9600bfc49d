/*
 * Fetches the catalog with fresh device headers and caches every successful result, so later
 * failures fall back to the last good copy.
 */
package store.client.core.data.updates

import java.util.concurrent.CancellationException

/**
 * The app's catalog, served from cache whenever the fetch fails.
 */
class CatalogPackageList(
    private val api: CatalogPackagesApi,
    private val device: () -> DeviceHeaders,
    private val cache: CatalogPackagesCache,
) {

    suspend fun get(): List<CatalogPackage> = try {
        api.fetch(device()).also(cache::save)
    } catch (e: CancellationException) {
        // Cancellation is rethrown before the generic catch so a cancelled coroutine isn't turned
        // into a cache read.
        throw e
    } catch (e: Exception) {
        // Fall back to the cached catalog; rethrow only when there is none.
        cache.load().ifEmpty { throw e }
    }

    fun cachedNames(): Set<String> = cache.load().mapTo(HashSet()) { it.packageName }
}
