/*
 * Store configuration, the problem report and the static pages (FAQ, terms, privacy), on top of
 * ApiClient with the same device headers as the other generated APIs.
 */
package store.client.core.network.api.apis

import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.utils.EmptyContent
import io.ktor.util.reflect.typeInfo
import java.util.UUID
import store.client.core.network.api.infrastructure.ApiClient
import store.client.core.network.api.infrastructure.HttpResponse
import store.client.core.network.api.infrastructure.RequestConfig
import store.client.core.network.api.infrastructure.RequestMethod
import store.client.core.network.api.infrastructure.TypedBodyProvider
import store.client.core.network.api.infrastructure.deviceHeaders
import store.client.core.network.api.models.Config
import store.client.core.network.api.models.ProblemReportInput
import store.client.core.network.api.models.StaticPage

open class ConfigApi(
    baseUrl: String = "http://localhost:8080",
    httpClientEngine: HttpClientEngine? = null,
    httpClientConfig: ((HttpClientConfig<*>) -> Unit)? = null,
) : ApiClient(baseUrl, httpClientEngine, httpClientConfig) {

    /** `GET /v1/config` */
    open suspend fun getConfig(xStoreVersion: Int, xAndroidApi: Int, xAbis: String?, xScreenDensity: Int, xInstallId: UUID?): HttpResponse<Config> {
        val config = RequestConfig<Unit>(RequestMethod.GET, "/v1/config", deviceHeaders(xStoreVersion, xAndroidApi, xAbis, xScreenDensity, xInstallId))
        return HttpResponse(request(config, EmptyContent, listOf()), TypedBodyProvider(typeInfo<Config>()))
    }

    /** `POST /v1/support/reports` */
    open suspend fun reportProblem(xStoreVersion: Int, xAndroidApi: Int, xAbis: String?, xScreenDensity: Int, xInstallId: UUID?, problemReportInput: ProblemReportInput): HttpResponse<Unit> {
        val config = RequestConfig<Unit>(RequestMethod.POST, "/v1/support/reports", deviceHeaders(xStoreVersion, xAndroidApi, xAbis, xScreenDensity, xInstallId))
        return HttpResponse(jsonRequest(config, problemReportInput, listOf()), TypedBodyProvider(typeInfo<Unit>()))
    }

    /** `GET /v1/pages/{slug}` */
    open suspend fun getPage(xStoreVersion: Int, xAndroidApi: Int, xAbis: String?, xScreenDensity: Int, xInstallId: UUID?, slug: String): HttpResponse<StaticPage> {
        val config = RequestConfig<Unit>(RequestMethod.GET, "/v1/pages/$slug", deviceHeaders(xStoreVersion, xAndroidApi, xAbis, xScreenDensity, xInstallId))
        return HttpResponse(request(config, EmptyContent, listOf()), TypedBodyProvider(typeInfo<StaticPage>()))
    }
}
