package store.client.core.data.updates

import java.util.UUID

/** What the backend is told about the calling device. */
data class DeviceHeaders(
    val storeVersion: Int,
    val androidApi: Int,
    val abis: String,
    val screenDensity: Int,
    val installId: UUID,
)
