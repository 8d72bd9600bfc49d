/*
 * Uploads an avatar image: put builds a PUT request from the base URL, caller headers, token and
 * bytes, runs it, and wraps the status with either the parsed profile or the raw error text. One
 * client per instance serves every call.
 */
package store.client.core.network

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.header
import io.ktor.client.request.preparePut
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.content.ByteArrayContent
import io.ktor.serialization.kotlinx.json.json
import store.client.core.network.api.models.Profile

/**
 * HTTP-клиент для `PUT /v1/me/avatar`: отправляет сырые байты изображения с заданным
 * `Content-Type` и bearer-токеном.
 *
 * Статус вне `2xx` не бросает исключение, а возвращается в [AvatarUploadResponse.status] вместе с
 * сырым телом ответа; авто-ретрая (в том числе на 401) нет.
 */
internal class AvatarUpload(
    private val baseUrl: String,
    engine: HttpClientEngine = OkHttp.create(),
) {
    private val client: HttpClient =
        HttpClient(engine) {
            install(ContentNegotiation) { json(networkJson) }
        }

    suspend fun put(
        headers: Map<String, String>,
        accessToken: String,
        bytes: ByteArray,
        mimeType: String,
    ): AvatarUploadResponse {
        // Trailing slashes are trimmed, so a base ending in "/" does not produce "//v1/me/avatar".
        val response =
            client
                .preparePut("${baseUrl.trimEnd('/')}/v1/me/avatar") {
                    // Caller headers are added before the bearer header.
                    headers.forEach { (name, value) -> header(name, value) }
                    header(HttpHeaders.Authorization, "Bearer $accessToken")
                    // A malformed mimeType makes parsing throw before anything is sent.
                    setBody(ByteArrayContent(bytes, ContentType.parse(mimeType)))
                }.execute()
        val status = response.status.value
        return if (status !in 200..299) {
            // Example: a 401 gives status 401, the error text and a null profile; a failed body
            // read yields null text instead of throwing.
            AvatarUploadResponse(status, problemJson = runCatching { response.bodyAsText() }.getOrNull(), profile = null)
        } else {
            AvatarUploadResponse(status, problemJson = null, profile = response.body<Profile>())
        }
    }
}
