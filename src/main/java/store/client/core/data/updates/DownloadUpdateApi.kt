/*
 * Adapts DownloadApi to UpdateApi by spreading the device headers into separate call arguments and
 * unwrapping the response.
 */
package store.client.core.data.updates

import store.client.core.network.api.apis.DownloadApi
import store.client.core.network.api.models.UpdateCheckRequest
import store.client.core.network.api.models.UpdateCheckResult

/** [UpdateApi] over DownloadApi. */
class DownloadUpdateApi(private val api: DownloadApi) : UpdateApi {

    override suspend fun check(device: DeviceHeaders, request: UpdateCheckRequest): UpdateCheckResult {
        // The device fields are passed positionally, so their order must match the parameters of
        // checkUpdates.
        val response = api.checkUpdates(
            device.storeVersion,
            device.androidApi,
            device.abis,
            device.screenDensity,
            device.installId,
            request,
        )

        // Return the body, not the wrapper around it.
        if (!response.success) throw UpdateCheckException(response.status)
        // Only successful responses reach here; failed ones throw with their status.
        return response.body()
    }
}
