/*
 * Builders of the generated API clients as StoreApp creates them: OkHttp, JSON through networkJson,
 * and, where a slot is given, its bearer token on every call.
 */
package store.client.core.network

import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import store.client.core.network.api.apis.AnalyticsApi
import store.client.core.network.api.apis.AuthApi
import store.client.core.network.api.apis.CatalogApi
import store.client.core.network.api.apis.ConfigApi
import store.client.core.network.api.apis.DownloadApi
import store.client.core.network.api.apis.ProfileApi
import store.client.core.network.api.apis.ReviewsApi

private fun clientConfig(bearerToken: BearerSlot?): (HttpClientConfig<*>) -> Unit = { config ->
    config.install(ContentNegotiation) { json(networkJson) }
    if (bearerToken != null) config.installBearerSlot(bearerToken)
}

fun authApi(baseUrl: String, bearerToken: BearerSlot? = null) = AuthApi(baseUrl, OkHttp.create(), clientConfig(bearerToken))

fun catalogApi(baseUrl: String, bearerToken: BearerSlot? = null) = CatalogApi(baseUrl, OkHttp.create(), clientConfig(bearerToken))

fun configApi(baseUrl: String, bearerToken: BearerSlot? = null) = ConfigApi(baseUrl, OkHttp.create(), clientConfig(bearerToken))

fun downloadApi(baseUrl: String, bearerToken: BearerSlot? = null) = DownloadApi(baseUrl, OkHttp.create(), clientConfig(bearerToken))

fun profileApi(baseUrl: String, bearerToken: BearerSlot? = null) = ProfileApi(baseUrl, OkHttp.create(), clientConfig(bearerToken))

fun reviewsApi(baseUrl: String, bearerToken: BearerSlot? = null) = ReviewsApi(baseUrl, OkHttp.create(), clientConfig(bearerToken))

fun analyticsApi(baseUrl: String, bearerToken: BearerSlot? = null) = AnalyticsApi(baseUrl, OkHttp.create(), clientConfig(bearerToken))
