/*
 * Turns the latest store release into an update decision: check fetches it with device headers,
 * caches each non-null result as JSON, falls back to that cache when the fetch throws, then runs
 * decide and hides optional updates at or below the dismissed version code.
 */
package store.client.core.data.selfupdate

import java.util.concurrent.CancellationException
import kotlinx.serialization.json.Json
import store.client.core.data.updates.DeviceHeaders

/**
 * Decides whether the [current] build needs to update.
 *  - current < minAllowed                  → Required (forced)
 *  - mandatory && current < version        → Required (forced)
 *  - current < version (optional)          → Optional (prompt, dismissable)
 *  - current >= version && >= minAllowed   → None
 */
fun decide(current: Long, release: StoreRelease): SelfUpdateDecision = when {
    // Both bounds must hold here; for example, current 5 with versionCode 5 but
    // minAllowedVersionCode 6 skips this branch and ends as Required.
    current >= release.versionCode && current >= release.minAllowedVersionCode ->
        SelfUpdateDecision.None
    current < release.minAllowedVersionCode ->
        SelfUpdateDecision.Required(release)
    release.mandatory -> SelfUpdateDecision.Required(release)
    else -> SelfUpdateDecision.Optional(release)
}

/**
 * Fetches the latest release, caches it as JSON so the last known release can be
 * used when the fetch fails, decides, and turns an optional update the user has
 * already dismissed into None so the prompt doesn't return until something newer ships.
 */
class SelfUpdateChecker internal constructor(
    private val api: StoreReleaseApi,
    private val device: () -> DeviceHeaders,
    private val currentVersion: () -> Long,
    private val cache: SelfUpdateCache,
    private val dismissed: DismissedVersion,
) {
    private val json = Json { ignoreUnknownKeys = true }

    suspend fun check(): SelfUpdateDecision {
        val fresh = try {
            val latest = api.latest(device())
            if (latest != null) cache.save(json.encodeToString(StoreRelease.serializer(), latest))
            latest
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation is not swallowed into the cache fallback below.
            throw e
        } catch (e: Exception) {
            cache.load()?.let { runCatching { json.decodeFromString(StoreRelease.serializer(), it) }.getOrNull() }
        } ?: return SelfUpdateDecision.None
        val decided = decide(currentVersion(), fresh)
        // Only Optional is silenced: a dismissed code of 7 hides release 7 but not release 8, and
        // never hides a Required one.
        return if (decided is SelfUpdateDecision.Optional && fresh.versionCode <= dismissed.get()) {
            SelfUpdateDecision.None
        } else {
            decided
        }
    }

    fun dismiss(release: StoreRelease) {
        dismissed.set(release.versionCode)
    }
}
