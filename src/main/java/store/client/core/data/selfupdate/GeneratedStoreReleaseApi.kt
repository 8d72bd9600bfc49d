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
        val b = r.body()
        return StoreRelease(
            b.versionCode.toLong(), b.versionName, b.url.toString(), b.sizeBytes.toLong(), b.sha256, b.certFingerprint,
            b.mandatory, b.minAllowedVersionCode.toLong(), b.releaseNotes,
        )
    }
}
