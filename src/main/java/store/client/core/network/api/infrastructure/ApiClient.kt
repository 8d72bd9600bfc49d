package store.client.core.network.api.infrastructure

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.util.reflect.TypeInfo

/**
 * Base of the generated API clients: one Ktor client per API, the request path appended to
 * [baseUrl], query and headers from the [RequestConfig]. A non-2xx answer does not throw; callers
 * read its status and raw body. The bearer set by [setBearerToken] goes only to calls that name
 * "bearerAuth".
 */
open class ApiClient(
    private val baseUrl: String,
    httpClientEngine: HttpClientEngine?,
    httpClientConfig: ((HttpClientConfig<*>) -> Unit)?,
) {
    private val client: HttpClient =
        HttpClient(httpClientEngine ?: OkHttp.create()) {
            expectSuccess = false
            httpClientConfig?.invoke(this)
        }

    @Volatile private var bearerToken: String? = null

    fun setBearerToken(token: String?) {
        bearerToken = token
    }

    protected suspend fun <T> request(
        requestConfig: RequestConfig<T>,
        body: Any?,
        authNames: List<String>,
    ): io.ktor.client.statement.HttpResponse = send(requestConfig, body, authNames, json = false)

    protected suspend fun <T> jsonRequest(
        requestConfig: RequestConfig<T>,
        body: Any?,
        authNames: List<String>,
    ): io.ktor.client.statement.HttpResponse = send(requestConfig, body, authNames, json = true)

    private suspend fun send(
        config: RequestConfig<*>,
        body: Any?,
        authNames: List<String>,
        json: Boolean,
    ): io.ktor.client.statement.HttpResponse =
        client.request {
            method = HttpMethod.parse(config.method.name)
            url(baseUrl.trimEnd('/') + config.path)
            config.query.forEach { (name, values) -> values.forEach { parameter(name, it) } }
            config.headers.forEach { (name, value) -> header(name, value) }
            val token = bearerToken
            if ("bearerAuth" in authNames && token != null) header(HttpHeaders.Authorization, "Bearer $token")
            if (json) contentType(ContentType.Application.Json)
            if (body != null) setBody(body, TypeInfo(body::class))
        }
}
