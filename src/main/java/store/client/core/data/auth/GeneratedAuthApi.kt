/*
 * Adapts the generated AuthApi client to AuthApiCalls. Each method forwards the same five
 * DeviceHeaders fields plus a request model, then folds the HTTP response into an AuthReply
 * through the shared reply extension. Success replies carry the mapped domain value. Failures
 * carry the status plus whatever error code and retry hint the error body yields. Logout alone
 * skips this mapping and returns the bare HTTP status.
 */
package store.client.core.data.auth

import io.ktor.client.statement.bodyAsText

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

import store.client.core.data.updates.DeviceHeaders
import store.client.core.network.api.apis.AuthApi
import store.client.core.network.api.infrastructure.HttpResponse
import store.client.core.network.api.models.RefreshTokenRequest
import store.client.core.network.api.models.RequestOtpRequest
import store.client.core.network.api.models.VerifyOtpRequest

/** [AuthApiCalls] over the generated [AuthApi]. */
class GeneratedAuthApi(private val api: AuthApi) : AuthApiCalls {

    /**
     * Header arguments go in the generated signature's order (storeVersion, androidApi, abis,
     * screenDensity, installId), and every method here repeats that order.
     */
    override suspend fun requestOtp(device: DeviceHeaders, phone: String): AuthReply<OtpChallenge> =
        api.requestOtp(device.storeVersion, device.androidApi, device.abis, device.screenDensity, device.installId, RequestOtpRequest(phone))
            .reply { OtpChallenge(it.codeLength, it.expiresInSeconds, it.resendAfterSeconds) }

    /**
     * The pair's second value is the backend's isNewUser flag, paired with tokens read from the
     * nested tokens object.
     */
    override suspend fun verifyOtp(device: DeviceHeaders, phone: String, code: String): AuthReply<Pair<IssuedTokens, Boolean>> =
        api.verifyOtp(device.storeVersion, device.androidApi, device.abis, device.screenDensity, device.installId, VerifyOtpRequest(phone, code))
            .reply { IssuedTokens(it.tokens.accessToken, it.tokens.refreshToken, it.tokens.expiresIn) to it.isNewUser }

    override suspend fun logout(device: DeviceHeaders, refreshToken: String): Int =
        api.logout(device.storeVersion, device.androidApi, device.abis, device.screenDensity, device.installId, RefreshTokenRequest(refreshToken)).status

    override suspend fun refresh(device: DeviceHeaders, refreshToken: String): AuthReply<IssuedTokens> =
        api.refreshToken(device.storeVersion, device.androidApi, device.abis, device.screenDensity, device.installId, RefreshTokenRequest(refreshToken))
            .reply { IssuedTokens(it.accessToken, it.refreshToken, it.expiresIn) }

    /** Maps a 2xx/error [HttpResponse] to [AuthReply], reading `code` and `retryAfterSeconds` from the error body. */
    private suspend fun <S, T> HttpResponse<S>.reply(map: (S) -> T): AuthReply<T> {
        // On 2xx the body is decoded and passed through map, and the code and retry-hint fields
        // stay null.
        if (success) return AuthReply(status, null, null, map(body()))
        // Error bodies are parsed from the raw text; an unreadable body yields no problem details.
        val problem = runCatching { Json.parseToJsonElement(response.bodyAsText()).jsonObject }.getOrNull()
        // A retryAfterSeconds that is absent or not an integer becomes null without failing the
        // reply. For example, status 429 with body {"code":"x","retryAfterSeconds":30} gives
        // AuthReply(429, "x", 30, null).
        return AuthReply(
            status,
            problem?.get("code")?.jsonPrimitive?.contentOrNull,
            problem?.get("retryAfterSeconds")?.let { runCatching { it.jsonPrimitive.int }.getOrNull() },
            null,
        )
    }
}
