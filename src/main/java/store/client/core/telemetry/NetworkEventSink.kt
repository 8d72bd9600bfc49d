/*
 * Turns queued events into one analytics batch request and maps the HTTP outcome onto a
 * SendResult: sent, worth retrying, or refused.
 */
package store.client.core.telemetry

import java.time.OffsetDateTime
import java.util.UUID
import store.client.core.network.api.apis.AnalyticsApi
import store.client.core.network.api.models.Event
import store.client.core.network.api.models.EventBatch
import store.client.core.network.api.models.EventBatchDevice

/**
 * Sends events through [AnalyticsApi]. Maps [DeviceInfo] onto EventBatch.device
 * (model, manufacturer, api_level, abis, storeVersionCode) and passes the store
 * version, API level, ABIs, screen density and install id with each request.
 */
class NetworkEventSink(
    private val api: AnalyticsApi,
    private val storeVersion: () -> Int,
    private val androidApi: Int,
    private val abis: String,
    private val screenDensity: () -> Int,
    private val installId: () -> UUID,
) : EventSink {

    /**
     * Device fields go in the body and constructor values go as request parameters; the lambdas
     * run on every send, so new values are picked up.
     */
    override suspend fun send(device: DeviceInfo, events: List<StoredEvent>): SendResult {
        val batchDevice = EventBatchDevice(
            model = device.model,
            manufacturer = device.manufacturer,
            apiLevel = device.apiLevel,
            abis = device.abis,
            storeVersionCode = device.storeVersionCode,
        )
        // Stored strings are parsed back to typed values, so a non-UUID id, a name matching no
        // Event.Name constant or a bad date makes send throw.
        val body = EventBatch(
            device = batchDevice,
            events = events.map { event ->
                Event(
                    id = UUID.fromString(event.id),
                    name = Event.Name.valueOf(event.name),
                    occurredAt = OffsetDateTime.parse(event.occurredAt),
                    gameId = event.gameId?.let { UUID.fromString(it) },
                    versionCode = event.versionCode?.toInt(),
                    params = event.params,
                )
            },
        )
        val response = api.postEvents(
            storeVersion = storeVersion(),
            androidApi = androidApi,
            abi = abis,
            screenDensity = screenDensity(),
            installId = installId(),
            eventBatch = body,
        )
        return when {
            response.success -> SendResult.Ok
            // 429 and any 5xx count as transient, so 503 gives Retry while 400 or 404 fall to
            // Rejected.
            response.status == 429 || response.status >= 500 -> SendResult.Retry
            else -> SendResult.Rejected // other statuses: drop
        }
    }
}
