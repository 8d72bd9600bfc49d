/*
 * Asks the download endpoint for the newest store release, sending the device headers, and maps
 * the response body into a StoreRelease.
 */
package store.client.core.data.selfupdate

import store.client.core.data.updates.DeviceHeaders
import store.client.core.data.updates.UpdateCheckException
import store.client.core.network.api.apis.DownloadApi

/** [StoreReleaseApi] over the generated DownloadApi (returns the latest store release, or null on 404). */
class GeneratedStoreReleaseApi(private val api: DownloadApi) : StoreReleaseApi {
    @Throws(UpdateCheckException::class)
    override suspend fun latest(device: DeviceHeaders): StoreRelease? {
        val r = api.getLatestStoreRelease(device.storeVersion, device.androidApi, device.abis, device.screenDensity, device.installId)
        if (r.status == 404) return null // no release available
        // Other unsuccessful statuses throw with their code, so callers can tell nothing published
        // (null) from a failed check.
        if (!r.success) throw UpdateCheckException(r.status)
        // The body is read only after the status checks have passed.
        val release = r.body()
        return StoreRelease(
            release.versionCode.toLong(), release.versionName, release.url.toString(), release.sizeBytes.toLong(), release.sha256, release.certFingerprint,
            release.mandatory, release.minAllowedVersionCode.toLong(), release.releaseNotes,
        )
    }
}
