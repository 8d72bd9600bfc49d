/*
 * Download plans, the installed-games update check and the store's own latest release, on top of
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
import store.client.core.network.api.models.DownloadInfo
import store.client.core.network.api.models.StoreRelease
import store.client.core.network.api.models.UpdateCheckRequest
import store.client.core.network.api.models.UpdateCheckResult

/**
 * Every method is open, so a subclass can replace any single call. With no engine given, ApiClient
 * builds its client on OkHttp. A non-2xx status does not throw, so each method returns the status
 * for the caller to check.
 */
open class DownloadApi(
    baseUrl: String = "http://localhost:8080",
    httpClientEngine: HttpClientEngine? = null,
    httpClientConfig: ((HttpClientConfig<*>) -> Unit)? = null,
) : ApiClient(baseUrl, httpClientEngine, httpClientConfig) {

    /** `GET /v1/games/{slug}/download` */
    open suspend fun getDownload(xStoreVersion: Int, xAndroidApi: Int, xAbis: String?, xScreenDensity: Int, xInstallId: UUID?, slug: String): HttpResponse<DownloadInfo> {
        // deviceHeaders always sets X-Store-Version, X-Android-Api and X-Screen-Density, and adds
        // X-Abis and X-Install-Id only when they are non-null. ApiClient appends the interpolated
        // path to the base URL after trimming any trailing slash from the base.
        val config = RequestConfig<Unit>(RequestMethod.GET, "/v1/games/$slug/download", deviceHeaders(xStoreVersion, xAndroidApi, xAbis, xScreenDensity, xInstallId))
        // The empty auth list means no Authorization header is sent, even after setBearerToken.
        // The body is parsed as DownloadInfo only when body() is called, so check success first.
        return HttpResponse(request(config, EmptyContent, listOf()), TypedBodyProvider(typeInfo<DownloadInfo>()))
    }

    /** `POST /v1/updates/check` */
    open suspend fun checkUpdates(xStoreVersion: Int, xAndroidApi: Int, xAbis: String?, xScreenDensity: Int, xInstallId: UUID?, updateCheckRequest: UpdateCheckRequest): HttpResponse<UpdateCheckResult> {
        // This call uses the same device headers as the GET calls; only the method and path
        // differ.
        val config = RequestConfig<Unit>(RequestMethod.POST, "/v1/updates/check", deviceHeaders(xStoreVersion, xAndroidApi, xAbis, xScreenDensity, xInstallId))
        // jsonRequest adds Content-Type application/json and passes updateCheckRequest to setBody
        // with the type info of its runtime class. As with the other calls, no bearer header is
        // sent.
        return HttpResponse(jsonRequest(config, updateCheckRequest, listOf()), TypedBodyProvider(typeInfo<UpdateCheckResult>()))
    }

    /** `GET /v1/store/release`; 404 when no release is published. */
    open suspend fun getLatestStoreRelease(xStoreVersion: Int, xAndroidApi: Int, xAbis: String?, xScreenDensity: Int, xInstallId: UUID?): HttpResponse<StoreRelease> {
        // A 404 arrives as an ordinary response with success false rather than as an exception.
        // Check status before calling body(), which would otherwise try to read that answer as a
        // StoreRelease.
        val config = RequestConfig<Unit>(RequestMethod.GET, "/v1/store/release", deviceHeaders(xStoreVersion, xAndroidApi, xAbis, xScreenDensity, xInstallId))
        // This follows the same GET pattern as getDownload: an EmptyContent body and no auth
        // names.
        return HttpResponse(request(config, EmptyContent, listOf()), TypedBodyProvider(typeInfo<StoreRelease>()))
    }
}
