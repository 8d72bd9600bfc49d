/*
 * Wraps four authentication endpoints (logout, token refresh, OTP request and OTP verify) as
 * suspend calls on top of ApiClient. Every method takes the same path. It turns its device
 * arguments into request headers and uses its request object as the JSON body. It then builds a
 * POST RequestConfig with no query parameters and authentication turned off, and sends it through
 * the inherited jsonRequest. Finally it pairs the raw Ktor response with type information for the
 * body it expects back. The methods share no mutable state, only the base URL, engine and config
 * passed to ApiClient, so they can be called in any order.
 */
package store.client.core.network.api.apis

import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.HttpClientEngine
import io.ktor.util.reflect.TypeInfo
import kotlin.reflect.typeOf
import store.client.core.network.api.infrastructure.ApiClient
import store.client.core.network.api.infrastructure.HttpResponse
import store.client.core.network.api.infrastructure.MultiValuesMap
import store.client.core.network.api.infrastructure.RequestConfig
import store.client.core.network.api.infrastructure.RequestMethod
import store.client.core.network.api.infrastructure.TypedBodyProvider
import store.client.core.network.api.models.LoginResult
import store.client.core.network.api.models.RefreshToken200Response
import store.client.core.network.api.models.RefreshTokenRequest
import store.client.core.network.api.models.RequestOtp200Response
import store.client.core.network.api.models.RequestOtpRequest
import store.client.core.network.api.models.VerifyOtpRequest

/**
 * @param baseUrl The base URL for the API, defaults to http://localhost:8080
 * @param httpClientEngine The Ktor engine to use for the underlying HttpClient() request engine, defaults to null.
 * @param httpClientConfig An optional config block which will get applied to the [HttpClient].
 */
open class AuthApi(
    baseUrl: String = "http://localhost:8080",
    httpClientEngine: HttpClientEngine? = null,
    httpClientConfig: ((HttpClientConfig<*>) -> Unit)? = null,
) : ApiClient(baseUrl, httpClientEngine, httpClientConfig) {

    /**
     * @return void
     */
    @Suppress("UNCHECKED_CAST")
    open suspend fun logout(xStoreVersion: kotlin.Int, xAndroidApi: kotlin.Int, xAbis: kotlin.String?, xScreenDensity: kotlin.Int, xInstallId: java.util.UUID?, refreshTokenRequest: RefreshTokenRequest): HttpResponse<Unit> {
        // No auth scheme is named for this call; the refresh token travels only inside the body.
        val authNames = listOf<String>()

        // The request object goes out unchanged as the body; typing it as Any? lets it fit
        // RequestConfig<Any?>.
        val localVariableBody: kotlin.Any? = refreshTokenRequest
        // None of these endpoints uses query parameters, so this map is always empty.
        val localVariableQuery: MultiValuesMap = mutableMapOf()
        val localVariableHeaders: MutableMap<String, String> = mutableMapOf()
        // Integers are sent as decimal text, so xStoreVersion = 42 becomes the header value "42".
        localVariableHeaders["X-Store-Version"] = xStoreVersion.toString()
        localVariableHeaders["X-Android-Api"] = xAndroidApi.toString()
        // A null optional header is left out entirely rather than sent as an empty value.
        if (xAbis != null) {
            localVariableHeaders["X-Abis"] = xAbis.toString()
        }

        // X-Screen-Density is always sent, for example 480 becomes "480".
        localVariableHeaders["X-Screen-Density"] = xScreenDensity.toString()
        // A UUID prints in its hyphenated 36-character form, such as
        // 123e4567-e89b-12d3-a456-426614174000.
        if (xInstallId != null) {
            localVariableHeaders["X-Install-Id"] = xInstallId.toString()
        }

        // All four endpoints set requiresAuthentication to false; changing it here affects only
        // this call.
        val localVariableConfig = RequestConfig<kotlin.Any?>(
            method = RequestMethod.POST,
            path = "/v1/auth/logout",
            headers = localVariableHeaders,
            query = localVariableQuery,
            requiresAuthentication = false,
        )
        // Suspends until the server answers; the config, body and auth name list must be passed in
        // this order.
        val response : io.ktor.client.statement.HttpResponse = jsonRequest(localVariableConfig, localVariableBody, authNames)
            

        // If reflecting the type throws, the error is swallowed and null is used, so TypeInfo then
        // carries only the class.
        val localVarReturnType = try {
            typeOf<Unit>()
        } catch (e: Throwable) {
            null
        }

        // Wraps the raw response together with a provider for the expected body type; with Unit
        // there is no useful body, so callers look at the status.
        return HttpResponse(response, TypedBodyProvider(TypeInfo(Unit::class, localVarReturnType)))
    }


    /**
     * @return RefreshToken200Response
     */
    @Suppress("UNCHECKED_CAST")
    open suspend fun refreshToken(xStoreVersion: kotlin.Int, xAndroidApi: kotlin.Int, xAbis: kotlin.String?, xScreenDensity: kotlin.Int, xInstallId: java.util.UUID?, refreshTokenRequest: RefreshTokenRequest): HttpResponse<RefreshToken200Response> {
        // The list is empty because the refresh call is sent without a named auth scheme.
        val authNames = listOf<String>()

        // The same RefreshTokenRequest shape as logout is sent, here to obtain new tokens instead.
        val localVariableBody: kotlin.Any? = refreshTokenRequest
        val localVariableQuery: MultiValuesMap = mutableMapOf()
        val localVariableHeaders: MutableMap<String, String> = mutableMapOf()
        localVariableHeaders["X-Store-Version"] = xStoreVersion.toString()
        localVariableHeaders["X-Android-Api"] = xAndroidApi.toString()
        if (xAbis != null) {
            localVariableHeaders["X-Abis"] = xAbis.toString()
        }

        localVariableHeaders["X-Screen-Density"] = xScreenDensity.toString()
        if (xInstallId != null) {
            localVariableHeaders["X-Install-Id"] = xInstallId.toString()
        }

        // Uses the same header set as logout, and differs only in its path and return type.
        val localVariableConfig = RequestConfig<kotlin.Any?>(
            method = RequestMethod.POST,
            path = "/v1/auth/refresh",
            headers = localVariableHeaders,
            query = localVariableQuery,
            requiresAuthentication = false,
        )
        // The call goes through the same inherited jsonRequest, so any change there affects all
        // four endpoints.
        val response : io.ktor.client.statement.HttpResponse = jsonRequest(localVariableConfig, localVariableBody, authNames)
            

        // A null type here still leaves RefreshToken200Response::class in TypeInfo as a fallback.
        val localVarReturnType = try {
            typeOf<RefreshToken200Response>()
        } catch (e: Throwable) {
            null
        }

        // Callers read the body as RefreshToken200Response through the typed provider.
        return HttpResponse(response, TypedBodyProvider(TypeInfo(RefreshToken200Response::class, localVarReturnType)))
    }


    /**
     * @return RequestOtp200Response
     */
    @Suppress("UNCHECKED_CAST")
    open suspend fun requestOtp(xStoreVersion: kotlin.Int, xAndroidApi: kotlin.Int, xAbis: kotlin.String?, xScreenDensity: kotlin.Int, xInstallId: java.util.UUID?, requestOtpRequest: RequestOtpRequest): HttpResponse<RequestOtp200Response> {
        // Requesting an OTP needs no credentials, so no auth names are given.
        val authNames = listOf<String>()

        // A RequestOtpRequest is the JSON body.
        val localVariableBody: kotlin.Any? = requestOtpRequest
        val localVariableQuery: MultiValuesMap = mutableMapOf()
        val localVariableHeaders: MutableMap<String, String> = mutableMapOf()
        localVariableHeaders["X-Store-Version"] = xStoreVersion.toString()
        localVariableHeaders["X-Android-Api"] = xAndroidApi.toString()
        if (xAbis != null) {
            localVariableHeaders["X-Abis"] = xAbis.toString()
        }

        localVariableHeaders["X-Screen-Density"] = xScreenDensity.toString()
        if (xInstallId != null) {
            localVariableHeaders["X-Install-Id"] = xInstallId.toString()
        }

        // Posts to the OTP request path; the headers are built exactly as in the other three
        // methods.
        val localVariableConfig = RequestConfig<kotlin.Any?>(
            method = RequestMethod.POST,
            path = "/v1/auth/otp/request",
            headers = localVariableHeaders,
            query = localVariableQuery,
            requiresAuthentication = false,
        )
        val response : io.ktor.client.statement.HttpResponse = jsonRequest(localVariableConfig, localVariableBody, authNames)
            

        // Same guarded reflection as the other methods; a failure only loses the full type, not
        // the call.
        val localVarReturnType = try {
            typeOf<RequestOtp200Response>()
        } catch (e: Throwable) {
            null
        }

        // The expected body is RequestOtp200Response.
        return HttpResponse(response, TypedBodyProvider(TypeInfo(RequestOtp200Response::class, localVarReturnType)))
    }


    /**
     * @return LoginResult
     */
    @Suppress("UNCHECKED_CAST")
    open suspend fun verifyOtp(xStoreVersion: kotlin.Int, xAndroidApi: kotlin.Int, xAbis: kotlin.String?, xScreenDensity: kotlin.Int, xInstallId: java.util.UUID?, verifyOtpRequest: VerifyOtpRequest): HttpResponse<LoginResult> {
        // Verification runs before any session exists, so the auth list is empty.
        val authNames = listOf<String>()

        // A VerifyOtpRequest is the JSON body.
        val localVariableBody: kotlin.Any? = verifyOtpRequest
        val localVariableQuery: MultiValuesMap = mutableMapOf()
        val localVariableHeaders: MutableMap<String, String> = mutableMapOf()
        localVariableHeaders["X-Store-Version"] = xStoreVersion.toString()
        localVariableHeaders["X-Android-Api"] = xAndroidApi.toString()
        if (xAbis != null) {
            localVariableHeaders["X-Abis"] = xAbis.toString()
        }

        localVariableHeaders["X-Screen-Density"] = xScreenDensity.toString()
        if (xInstallId != null) {
            localVariableHeaders["X-Install-Id"] = xInstallId.toString()
        }

        // Posts to the OTP verify path with the shared device headers and no authentication.
        val localVariableConfig = RequestConfig<kotlin.Any?>(
            method = RequestMethod.POST,
            path = "/v1/auth/otp/verify",
            headers = localVariableHeaders,
            query = localVariableQuery,
            requiresAuthentication = false,
        )
        // Any network failure comes from jsonRequest; nothing in this method catches it.
        val response : io.ktor.client.statement.HttpResponse = jsonRequest(localVariableConfig, localVariableBody, authNames)
            

        val localVarReturnType = try {
            typeOf<LoginResult>()
        } catch (e: Throwable) {
            null
        }

        // A successful verify is read as a LoginResult through the typed body provider.
        return HttpResponse(response, TypedBodyProvider(TypeInfo(LoginResult::class, localVarReturnType)))
    }


}
