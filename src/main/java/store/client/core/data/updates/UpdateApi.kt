/*
 * Declares the update-check seam. check takes the device headers and an UpdateCheckRequest and
 * returns the catalog's typed result.
 */
package store.client.core.data.updates

import store.client.core.network.api.models.UpdateCheckRequest
import store.client.core.network.api.models.UpdateCheckResult

/**
 * The update-check call of the storefront-catalog client, as an interface.
 * `check` returns the catalog's typed result, so this seam reveals no transport types.
 */
internal interface UpdateApi {
    suspend fun check(device: DeviceHeaders, request: UpdateCheckRequest): UpdateCheckResult
}
