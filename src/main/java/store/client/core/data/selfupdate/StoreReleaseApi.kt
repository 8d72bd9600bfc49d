/*
 * Declares one suspend call that turns device headers into the store's own release manifest.
 */
package store.client.core.data.selfupdate

import store.client.core.data.updates.DeviceHeaders
import store.client.core.data.updates.UpdateCheckException

/**
 * Fetches the store's own-APK self-update manifest.
 */
interface StoreReleaseApi {

    /**
     * Null when no release is published (404); other failures are declared as UpdateCheckException.
     */
    @Throws(UpdateCheckException::class)
    suspend fun latest(device: DeviceHeaders): StoreRelease?
}
