/*
 * Wraps the authenticated current-user endpoints of the store's HTTP API: reading and patching the
 * profile, uploading or deleting the avatar, and listing, adding or removing favorite games. Every
 * method runs the same sequence: name the auth scheme, choose a body, fill query parameters and
 * the shared device headers, describe the call in a RequestConfig, pass it to the inherited
 * request or jsonRequest, then wrap the raw response in an HttpResponse. That HttpResponse's
 * TypedBodyProvider names the type the body is read as. The methods keep no state of their own
 * between calls, so they can be called in any order.
 */
package store.client.core.network.api.apis

import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.utils.EmptyContent
import io.ktor.util.reflect.typeInfo
import java.io.File
import store.client.core.network.api.infrastructure.ApiClient
import store.client.core.network.api.infrastructure.HttpResponse
import store.client.core.network.api.infrastructure.RequestConfig
import store.client.core.network.api.infrastructure.RequestMethod
import store.client.core.network.api.infrastructure.TypedBodyProvider
import store.client.core.network.api.models.FavoriteList
import store.client.core.network.api.models.Profile
import store.client.core.network.api.models.ProfileUpdate

/**
 * The class and every method are open, so a subclass can override a single call. The constructor
 * arguments go straight to ApiClient: the engine and the extra client configuration default to
 * null, and the base URL defaults to a local server.
 */
open class ProfileApi(baseUrl: String = "http://localhost:8080", httpClientEngine: HttpClientEngine? = null, httpClientConfig: ((HttpClientConfig<*>) -> Unit)? = null) :
    ApiClient(baseUrl, httpClientEngine, httpClientConfig) {

    /**
     * Favorite a game
     *
     * @return [HttpResponse<Unit>]
     */
    open suspend fun addFavorite(xStoreVersion: kotlin.Int, xAndroidApi: kotlin.Int, xAbis: kotlin.String?, xScreenDensity: kotlin.Int, xInstallId: java.util.UUID?, gameId: kotlin.String) : HttpResponse<Unit>  {
        // The scheme name is passed to request together with requiresAuthentication = true in the
        // config below, which ties this call to the bearer credentials ApiClient manages.
        val localVariableAuthNames = listOf<String>("bearerAuth")

        // EmptyContent is Ktor's body for a request with no payload, because adding a favorite
        // carries all its data in the path and headers.
        val localVariableBody = EmptyContent
        val localVariableQuery = mutableMapOf<kotlin.String, List<String>>()
        val localVariableHeaders = mutableMapOf<kotlin.String, String>()
            // The same five device headers are built in every method of the class. The three Int
            // values are always sent, rendered with toString, so a screen density of 420 becomes
            // "420".
            localVariableHeaders["X-Store-Version"] = xStoreVersion.toString()
            localVariableHeaders["X-Android-Api"] = xAndroidApi.toString()
            // A null optional header is left out entirely rather than sent with an empty value, so
            // the request then has no X-Abis key at all.
            if (xAbis != null) {
                localVariableHeaders["X-Abis"] = xAbis.toString()
            }
            localVariableHeaders["X-Screen-Density"] = xScreenDensity.toString()
            // UUID.toString gives the standard 36-character hyphenated form.
            if (xInstallId != null) {
                localVariableHeaders["X-Install-Id"] = xInstallId.toString()
            }

        // The type argument of RequestConfig is Unit in every method, even those returning
        // Profile. The response type is fixed only by the TypedBodyProvider on the return line.
        val localVariableConfig = RequestConfig<Unit>(
            RequestMethod.PUT,
            path = "/v1/me/favorites/{gameId}".replace("{"+"gameId"+"}", "${gameId}"),
            query = localVariableQuery,
            headers = localVariableHeaders,
            requiresAuthentication = true,
        )

        // Calls without a model body go through request, while patchMe and putAvatar go through
        // jsonRequest.
        val localVariableResponse = request(
            requestConfig = localVariableConfig,
            body = localVariableBody,
            authNames = localVariableAuthNames,
        )

        // The Unit type info means the wrapped response offers no decoded payload, only the raw
        // response with its status.
        return HttpResponse(localVariableResponse, TypedBodyProvider<Unit>(typeInfo<Unit>()))
    }

    /**
     * Delete the current avatar
     *
     * @return [HttpResponse<Unit>]
     */
    open suspend fun deleteAvatar(xStoreVersion: kotlin.Int, xAndroidApi: kotlin.Int, xAbis: kotlin.String?, xScreenDensity: kotlin.Int, xInstallId: java.util.UUID?) : HttpResponse<Unit>  {
        // Shares the header and auth steps of addFavorite but sends DELETE to a fixed path.
        val localVariableAuthNames = listOf<String>("bearerAuth")

        val localVariableBody = EmptyContent
        val localVariableQuery = mutableMapOf<kotlin.String, List<String>>()
        val localVariableHeaders = mutableMapOf<kotlin.String, String>()
            localVariableHeaders["X-Store-Version"] = xStoreVersion.toString()
            localVariableHeaders["X-Android-Api"] = xAndroidApi.toString()
            if (xAbis != null) {
                localVariableHeaders["X-Abis"] = xAbis.toString()
            }
            localVariableHeaders["X-Screen-Density"] = xScreenDensity.toString()
            if (xInstallId != null) {
                localVariableHeaders["X-Install-Id"] = xInstallId.toString()
            }

        // The path has no id, and the avatar affected is the one under /v1/me for the
        // authenticated caller.
        val localVariableConfig = RequestConfig<Unit>(
            RequestMethod.DELETE,
            path = "/v1/me/avatar",
            query = localVariableQuery,
            headers = localVariableHeaders,
            requiresAuthentication = true,
        )

        val localVariableResponse = request(
            requestConfig = localVariableConfig,
            body = localVariableBody,
            authNames = localVariableAuthNames,
        )

        return HttpResponse(localVariableResponse, TypedBodyProvider<Unit>(typeInfo<Unit>()))
    }

    /**
     * Current user's full profile
     *
     * @return [HttpResponse<Profile>] data of the response
     */
    open suspend fun getMe(xStoreVersion: kotlin.Int, xAndroidApi: kotlin.Int, xAbis: kotlin.String?, xScreenDensity: kotlin.Int, xInstallId: java.util.UUID?) : HttpResponse<Profile>  {
        // getMe builds the same authenticated, bodyless request as the other GET in this class.
        val localVariableAuthNames = listOf<String>("bearerAuth")

        val localVariableBody = EmptyContent
        val localVariableQuery = mutableMapOf<kotlin.String, List<String>>()
        val localVariableHeaders = mutableMapOf<kotlin.String, String>()
            localVariableHeaders["X-Store-Version"] = xStoreVersion.toString()
            localVariableHeaders["X-Android-Api"] = xAndroidApi.toString()
            if (xAbis != null) {
                localVariableHeaders["X-Abis"] = xAbis.toString()
            }
            localVariableHeaders["X-Screen-Density"] = xScreenDensity.toString()
            if (xInstallId != null) {
                localVariableHeaders["X-Install-Id"] = xInstallId.toString()
            }

        // It uses the same path as patchMe and differs only in method and body.
        val localVariableConfig = RequestConfig<Unit>(
            RequestMethod.GET,
            path = "/v1/me",
            query = localVariableQuery,
            headers = localVariableHeaders,
            requiresAuthentication = true,
        )

        val localVariableResponse = request(
            requestConfig = localVariableConfig,
            body = localVariableBody,
            authNames = localVariableAuthNames,
        )

        // The response body is read as a Profile through typeInfo<Profile>().
        return HttpResponse(localVariableResponse, TypedBodyProvider<Profile>(typeInfo<Profile>()))
    }

    /**
     * List favorite games
     *
     * @param cursor  (optional)
     * @param limit Page size (optional)
     * @return [HttpResponse<FavoriteList>] data of the response
     */
    open suspend fun listFavorites(xStoreVersion: kotlin.Int, xAndroidApi: kotlin.Int, xAbis: kotlin.String?, xScreenDensity: kotlin.Int, xInstallId: java.util.UUID?, cursor: kotlin.String?, limit: kotlin.Int?) : HttpResponse<FavoriteList>  {
        val localVariableAuthNames = listOf<String>("bearerAuth")

        val localVariableBody = EmptyContent
        // Query values are lists of strings, so one key could carry several values, though each
        // key here gets exactly one.
        val localVariableQuery = mutableMapOf<kotlin.String, List<String>>()
            // A null cursor omits the parameter, so the request asks the server without any paging
            // position.
            if (cursor != null) {
                localVariableQuery["cursor"] = listOf("$cursor")
            }
            if (limit != null) {
                // String templating turns the Int into text, so a limit of 20 becomes the entry
                // "limit" to ["20"]. A null limit sends no limit parameter.
                localVariableQuery["limit"] = listOf("$limit")
            }
        val localVariableHeaders = mutableMapOf<kotlin.String, String>()
            localVariableHeaders["X-Store-Version"] = xStoreVersion.toString()
            localVariableHeaders["X-Android-Api"] = xAndroidApi.toString()
            if (xAbis != null) {
                localVariableHeaders["X-Abis"] = xAbis.toString()
            }
            localVariableHeaders["X-Screen-Density"] = xScreenDensity.toString()
            if (xInstallId != null) {
                localVariableHeaders["X-Install-Id"] = xInstallId.toString()
            }

        // GET with the optional cursor and limit in the query string and no body.
        val localVariableConfig = RequestConfig<Unit>(
            RequestMethod.GET,
            path = "/v1/me/favorites",
            query = localVariableQuery,
            headers = localVariableHeaders,
            requiresAuthentication = true,
        )

        val localVariableResponse = request(
            requestConfig = localVariableConfig,
            body = localVariableBody,
            authNames = localVariableAuthNames,
        )

        // The page is read as a FavoriteList.
        return HttpResponse(localVariableResponse, TypedBodyProvider<FavoriteList>(typeInfo<FavoriteList>()))
    }

    /**
     * Update the current user's profile
     *
     * @param profileUpdate sent as the JSON body
     * @return [HttpResponse<Profile>] data of the response
     */
    open suspend fun patchMe(xStoreVersion: kotlin.Int, xAndroidApi: kotlin.Int, xAbis: kotlin.String?, xScreenDensity: kotlin.Int, xInstallId: java.util.UUID?, profileUpdate: ProfileUpdate) : HttpResponse<Profile>  {
        val localVariableAuthNames = listOf<String>("bearerAuth")

        // The ProfileUpdate model itself is the body and is handed to jsonRequest below rather
        // than request.
        val localVariableBody = profileUpdate
        val localVariableQuery = mutableMapOf<kotlin.String, List<String>>()
        val localVariableHeaders = mutableMapOf<kotlin.String, String>()
            localVariableHeaders["X-Store-Version"] = xStoreVersion.toString()
            localVariableHeaders["X-Android-Api"] = xAndroidApi.toString()
            if (xAbis != null) {
                localVariableHeaders["X-Abis"] = xAbis.toString()
            }
            localVariableHeaders["X-Screen-Density"] = xScreenDensity.toString()
            if (xInstallId != null) {
                localVariableHeaders["X-Install-Id"] = xInstallId.toString()
            }

        // PATCH to the same path getMe reads, with the update model as body.
        val localVariableConfig = RequestConfig<Unit>(
            RequestMethod.PATCH,
            path = "/v1/me",
            query = localVariableQuery,
            headers = localVariableHeaders,
            requiresAuthentication = true,
        )

        val localVariableResponse = jsonRequest(
            requestConfig = localVariableConfig,
            body = localVariableBody,
            authNames = localVariableAuthNames,
        )

        // The reply to the update is read as a Profile, the same type getMe returns.
        return HttpResponse(localVariableResponse, TypedBodyProvider<Profile>(typeInfo<Profile>()))
    }

    /**
     * Upload a new avatar
     *
     * @return [HttpResponse<Profile>] data of the response
     */
    open suspend fun putAvatar(xStoreVersion: kotlin.Int, xAndroidApi: kotlin.Int, xAbis: kotlin.String?, xScreenDensity: kotlin.Int, xInstallId: java.util.UUID?, body: File) : HttpResponse<Profile>  {
        val localVariableAuthNames = listOf<String>("bearerAuth")

        // The caller's File is used as the body object without being opened or read here.
        val localVariableBody = body
        val localVariableQuery = mutableMapOf<kotlin.String, List<String>>()
        val localVariableHeaders = mutableMapOf<kotlin.String, String>()
            localVariableHeaders["X-Store-Version"] = xStoreVersion.toString()
            localVariableHeaders["X-Android-Api"] = xAndroidApi.toString()
            if (xAbis != null) {
                localVariableHeaders["X-Abis"] = xAbis.toString()
            }
            localVariableHeaders["X-Screen-Density"] = xScreenDensity.toString()
            if (xInstallId != null) {
                localVariableHeaders["X-Install-Id"] = xInstallId.toString()
            }

        // PUT replaces the avatar at the same path deleteAvatar targets with DELETE.
        val localVariableConfig = RequestConfig<Unit>(
            RequestMethod.PUT,
            path = "/v1/me/avatar",
            query = localVariableQuery,
            headers = localVariableHeaders,
            requiresAuthentication = true,
        )

        val localVariableResponse = jsonRequest(
            requestConfig = localVariableConfig,
            body = localVariableBody,
            authNames = localVariableAuthNames,
        )

        // The reply to the upload is read as a Profile rather than Unit.
        return HttpResponse(localVariableResponse, TypedBodyProvider<Profile>(typeInfo<Profile>()))
    }

    /**
     * Unfavorite a game
     *
     * @return [HttpResponse<Unit>]
     */
    open suspend fun removeFavorite(xStoreVersion: kotlin.Int, xAndroidApi: kotlin.Int, xAbis: kotlin.String?, xScreenDensity: kotlin.Int, xInstallId: java.util.UUID?, gameId: kotlin.String) : HttpResponse<Unit>  {
        val localVariableAuthNames = listOf<String>("bearerAuth")

        // Like addFavorite, the request has no body, and the game is identified only by the path.
        val localVariableBody = EmptyContent
        val localVariableQuery = mutableMapOf<kotlin.String, List<String>>()
        val localVariableHeaders = mutableMapOf<kotlin.String, String>()
            localVariableHeaders["X-Store-Version"] = xStoreVersion.toString()
            localVariableHeaders["X-Android-Api"] = xAndroidApi.toString()
            if (xAbis != null) {
                localVariableHeaders["X-Abis"] = xAbis.toString()
            }
            localVariableHeaders["X-Screen-Density"] = xScreenDensity.toString()
            if (xInstallId != null) {
                localVariableHeaders["X-Install-Id"] = xInstallId.toString()
            }

        // Same placeholder substitution as addFavorite with DELETE instead of PUT, so "g42" again
        // maps to "/v1/me/favorites/g42".
        val localVariableConfig = RequestConfig<Unit>(
            RequestMethod.DELETE,
            path = "/v1/me/favorites/{gameId}".replace("{"+"gameId"+"}", "${gameId}"),
            query = localVariableQuery,
            headers = localVariableHeaders,
            requiresAuthentication = true,
        )

        val localVariableResponse = request(
            requestConfig = localVariableConfig,
            body = localVariableBody,
            authNames = localVariableAuthNames,
        )

        // Unit body type again, matching addFavorite, so callers get the status and raw response
        // only.
        return HttpResponse(localVariableResponse, TypedBodyProvider<Unit>(typeInfo<Unit>()))
    }

}
