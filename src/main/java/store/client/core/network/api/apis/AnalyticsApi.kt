/*
 * Sends a batch of telemetry events, on top of ApiClient with the same device headers as the other
 * generated APIs.
 */
package store.client.core.network.api.apis

import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.HttpClientEngine
import io.ktor.util.reflect.typeInfo
import java.util.UUID
import store.client.core.network.api.infrastructure.ApiClient
import store.client.core.network.api.infrastructure.HttpResponse
import store.client.core.network.api.infrastructure.RequestConfig
import store.client.core.network.api.infrastructure.RequestMethod
import store.client.core.network.api.infrastructure.TypedBodyProvider
import store.client.core.network.api.infrastructure.deviceHeaders
import store.client.core.network.api.models.EventAck
import store.client.core.network.api.models.EventBatch

open class AnalyticsApi(
    baseUrl: String = "http://localhost:8080",
    httpClientEngine: HttpClientEngine? = null,
    httpClientConfig: ((HttpClientConfig<*>) -> Unit)? = null,
) : ApiClient(baseUrl, httpClientEngine, httpClientConfig) {

    /** `POST /v1/events` */
    open suspend fun postEvents(storeVersion: Int, androidApi: Int, abi: String?, screenDensity: Int, installId: UUID?, eventBatch: EventBatch): HttpResponse<EventAck> {
        val config = RequestConfig<Unit>(RequestMethod.POST, "/v1/events", deviceHeaders(storeVersion, androidApi, abi, screenDensity, installId))
        return HttpResponse(jsonRequest(config, eventBatch, listOf()), TypedBodyProvider(typeInfo<EventAck>()))
    }
}
