@file:JvmName("BearerSlotKt")

package store.client.core.network

import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders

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
