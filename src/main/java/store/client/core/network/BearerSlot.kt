package store.client.core.network

import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders

/**
 * Per-instance mutable bearer slot. The bearer plugin reads [token] on every request and adds an
 * `Authorization` header when it is set.
 */
class BearerSlot {
    @Volatile var token: String? = null
}

private val bearerPlugin =
    createClientPlugin("BearerSlot", ::BearerSlotConfig) {
        val slot = pluginConfig.slot
        onRequest { request, _ ->
            slot.token?.let { token ->
                request.header(HttpHeaders.Authorization, "Bearer $token")
            }
        }
    }

fun HttpClientConfig<*>.installBearerSlot(slot: BearerSlot) {
    install(bearerPlugin) { this.slot = slot }
}
