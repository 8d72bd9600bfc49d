package store.client.core.network.api.infrastructure

import io.ktor.client.call.body
import io.ktor.http.isSuccess
import io.ktor.util.reflect.TypeInfo

/** Reads a response body as the type an API method declares. */
class TypedBodyProvider<T>(private val type: TypeInfo) {
    @Suppress("UNCHECKED_CAST")
    suspend fun body(response: io.ktor.client.statement.HttpResponse): T = response.body<Any>(type) as T
}

/** A raw Ktor [response] with its typed body; [success] is a 2xx status. */
class HttpResponse<T>(
    val response: io.ktor.client.statement.HttpResponse,
    private val provider: TypedBodyProvider<T>,
) {
    val status: Int get() = response.status.value
    val success: Boolean get() = response.status.isSuccess()

    suspend fun body(): T = provider.body(response)
}
