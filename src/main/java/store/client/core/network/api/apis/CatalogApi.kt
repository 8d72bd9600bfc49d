/*
 * Builds and sends the store's public catalog GET requests, each returning a typed response for
 * one kind of catalog data. Every method follows the same sequence: it collects optional query
 * parameters, fills a header map describing the client device, packs both into a RequestConfig
 * with the path, and hands that config to the inherited request call. No method needs
 * authentication, and no method sends a body. The methods keep no state between calls, so they can
 * be called in any order and concurrently. The header block is identical in every method, so
 * adding a new client header means editing all seven copies.
 */
package store.client.core.network.api.apis

import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.HttpClientEngine
import io.ktor.util.reflect.typeInfo
import store.client.core.network.api.infrastructure.ApiClient
import store.client.core.network.api.infrastructure.HttpResponse
import store.client.core.network.api.infrastructure.RequestConfig
import store.client.core.network.api.infrastructure.RequestMethod
import store.client.core.network.api.infrastructure.TypedBodyProvider
import store.client.core.network.api.models.CatalogPackages
import store.client.core.network.api.models.Collection
import store.client.core.network.api.models.GameDetail
import store.client.core.network.api.models.Home
import store.client.core.network.api.models.SearchResult
import store.client.core.network.api.models.SimilarGames
import store.client.core.network.api.models.Suggestions

/**
 * The constructor arguments go straight to ApiClient, which owns the HTTP client and performs the
 * actual calls. The class and every method are open, so tests can subclass it and override single
 * endpoints. When no engine is given, the base class's defaults apply, and the base URL falls back
 * to a local port.
 */
open class CatalogApi(
    baseUrl: String = "http://localhost:8080",
    httpClientEngine: HttpClientEngine? = null,
    httpClientConfig: ((HttpClientConfig<*>) -> Unit)? = null,
) : ApiClient(baseUrl, httpClientEngine, httpClientConfig) {

    /**
     * GET /v1/catalog/packages
     *
     * @param xStoreVersion Client store version.
     * @param xAndroidApi Client Android API level.
     * @param xAbis ABI list.
     * @param xScreenDensity Client screen density.
     * @param xInstallId Install id.
     * @return [CatalogPackages]
     */
    @Suppress("UNCHECKED_CAST")
    open suspend fun getCatalogPackages(xStoreVersion: Int, xAndroidApi: Int, xAbis: String?, xScreenDensity: Int, xInstallId: java.util.UUID?, ): HttpResponse<CatalogPackages> {
        // An empty list of auth scheme names means no credentials are attached, which matches
        // requiresAuthentication = false below.
        val localVariableAuthNames = listOf<String>()
        // EmptyContent is sent as the body because these endpoints are GET requests and carry no
        // payload.
        val localVariableBody = io.ktor.client.utils.EmptyContent
        // This endpoint takes no query parameters, so the map stays empty. Its values are lists so
        // that a key could carry several values in other endpoints.
        val localVariableQuery = mutableMapOf<kotlin.String, kotlin.collections.List<kotlin.String>>()
        val localVariableHeaders = mutableMapOf<kotlin.String, kotlin.String>()
            // Required integers are sent as plain decimal text, so an API level of 34 becomes the
            // header value "34".
            localVariableHeaders["X-Store-Version"] = xStoreVersion.toString()
            localVariableHeaders["X-Android-Api"] = xAndroidApi.toString()
            // When an optional header is null, it is left out entirely rather than sent with an
            // empty value, so the server never sees an X-Abis key.
            if (xAbis != null) {
                localVariableHeaders["X-Abis"] = xAbis.toString()
            }
            localVariableHeaders["X-Screen-Density"] = xScreenDensity.toString()
            // UUID.toString gives the standard 36-character hyphenated form, and that is what the
            // server receives.
            if (xInstallId != null) {
                localVariableHeaders["X-Install-Id"] = xInstallId.toString()
            }

        // The type parameter is Any? because no request body is attached.
        val localVariableConfig = RequestConfig<kotlin.Any?>(
            method = RequestMethod.GET,
            path = "/v1/catalog/packages",
            headers = localVariableHeaders,
            query = localVariableQuery,
            requiresAuthentication = false,
        )

        // The request call is inherited from ApiClient and suspends until the raw response
        // arrives. Any error handling lives there, not in this method.
        val response = request(
            localVariableConfig,
            localVariableBody,
            localVariableAuthNames,
        )
        // typeInfo captures the full CatalogPackages type at compile time, so the provider knows
        // what to decode the body into. The raw response is wrapped unchanged.
        return HttpResponse(response, TypedBodyProvider(typeInfo<CatalogPackages>()))
    }

    /**
     * GET /v1/collections/{slug}
     *
     * @param xStoreVersion Client store version.
     * @param xAndroidApi Client Android API level.
     * @param xAbis ABI list.
     * @param xScreenDensity Client screen density.
     * @param xInstallId Install id.
     * @return [Collection]
     */
    @Suppress("UNCHECKED_CAST")
    open suspend fun getCollection(xStoreVersion: Int, xAndroidApi: Int, xAbis: String?, xScreenDensity: Int, xInstallId: java.util.UUID?, slug: kotlin.String, sort: kotlin.String?, cursor: kotlin.String?, limit: kotlin.Int?, ): HttpResponse<Collection> {
        val localVariableAuthNames = listOf<String>()
        val localVariableBody = io.ktor.client.utils.EmptyContent
        val localVariableQuery = mutableMapOf<kotlin.String, kotlin.collections.List<kotlin.String>>()
            // Each paging or sort argument is added only when it is non-null. For example, sort
            // "new" and limit 20 with a null cursor give the map {sort=[new], limit=[20]}.
            if (sort != null) {
                localVariableQuery["sort"] = listOf(sort.toString())
            }
            if (cursor != null) {
                localVariableQuery["cursor"] = listOf(cursor.toString())
            }
            // The limit is turned into text without any range check, so zero or negative values
            // reach the server as given.
            if (limit != null) {
                localVariableQuery["limit"] = listOf(limit.toString())
            }
        // Headers are built after the query map, but the two maps are independent, so their order
        // does not matter.
        val localVariableHeaders = mutableMapOf<kotlin.String, kotlin.String>()
            localVariableHeaders["X-Store-Version"] = xStoreVersion.toString()
            localVariableHeaders["X-Android-Api"] = xAndroidApi.toString()
            if (xAbis != null) {
                localVariableHeaders["X-Abis"] = xAbis.toString()
            }
            localVariableHeaders["X-Screen-Density"] = xScreenDensity.toString()
            if (xInstallId != null) {
                localVariableHeaders["X-Install-Id"] = xInstallId.toString()
            }

        // "{"+"slug"+"}" is just the literal "{slug}". A slug of "puzzle" therefore gives
        // "/v1/collections/puzzle". The slug is inserted verbatim, with no encoding in this
        // method.
        val localVariableConfig = RequestConfig<kotlin.Any?>(
            method = RequestMethod.GET,
            path = "/v1/collections/{slug}".replace("{"+"slug"+"}", slug.toString()),
            headers = localVariableHeaders,
            query = localVariableQuery,
            requiresAuthentication = false,
        )

        // The collection's query parameters and headers travel together in the config, and this
        // single call sends them both.
        val response = request(
            localVariableConfig,
            localVariableBody,
            localVariableAuthNames,
        )
        // The response is wrapped with the Collection type, which is a model from this package and
        // not Kotlin's Collection interface.
        return HttpResponse(response, TypedBodyProvider(typeInfo<Collection>()))
    }

    /**
     * GET /v1/games/{slug}
     *
     * @param xStoreVersion Client store version.
     * @param xAndroidApi Client Android API level.
     * @param xAbis ABI list.
     * @param xScreenDensity Client screen density.
     * @param xInstallId Install id.
     * @return [GameDetail]
     */
    @Suppress("UNCHECKED_CAST")
    open suspend fun getGame(xStoreVersion: Int, xAndroidApi: Int, xAbis: String?, xScreenDensity: Int, xInstallId: java.util.UUID?, slug: kotlin.String, ): HttpResponse<GameDetail> {
        // This method's setup matches getCatalogPackages, except that the path depends on the
        // slug.
        val localVariableAuthNames = listOf<String>()
        val localVariableBody = io.ktor.client.utils.EmptyContent
        val localVariableQuery = mutableMapOf<kotlin.String, kotlin.collections.List<kotlin.String>>()
        val localVariableHeaders = mutableMapOf<kotlin.String, kotlin.String>()
            localVariableHeaders["X-Store-Version"] = xStoreVersion.toString()
            localVariableHeaders["X-Android-Api"] = xAndroidApi.toString()
            if (xAbis != null) {
                localVariableHeaders["X-Abis"] = xAbis.toString()
            }
            localVariableHeaders["X-Screen-Density"] = xScreenDensity.toString()
            if (xInstallId != null) {
                localVariableHeaders["X-Install-Id"] = xInstallId.toString()
            }

        val localVariableConfig = RequestConfig<kotlin.Any?>(
            method = RequestMethod.GET,
            path = "/v1/games/{slug}".replace("{"+"slug"+"}", slug.toString()),
            headers = localVariableHeaders,
            query = localVariableQuery,
            requiresAuthentication = false,
        )

        // The same slug is not sent as a header or query parameter; it appears only in the path.
        val response = request(
            localVariableConfig,
            localVariableBody,
            localVariableAuthNames,
        )
        // The body is expected to decode as GameDetail.
        return HttpResponse(response, TypedBodyProvider(typeInfo<GameDetail>()))
    }

    /**
     * GET /v1/home
     *
     * @param xStoreVersion Client store version.
     * @param xAndroidApi Client Android API level.
     * @param xAbis ABI list.
     * @param xScreenDensity Client screen density.
     * @param xInstallId Install id.
     * @return [Home]
     */
    @Suppress("UNCHECKED_CAST")
    open suspend fun getHome(xStoreVersion: Int, xAndroidApi: Int, xAbis: String?, xScreenDensity: Int, xInstallId: java.util.UUID?, ): HttpResponse<Home> {
        // The home screen request takes no arguments besides the shared device headers.
        val localVariableAuthNames = listOf<String>()
        val localVariableBody = io.ktor.client.utils.EmptyContent
        val localVariableQuery = mutableMapOf<kotlin.String, kotlin.collections.List<kotlin.String>>()
        val localVariableHeaders = mutableMapOf<kotlin.String, kotlin.String>()
            localVariableHeaders["X-Store-Version"] = xStoreVersion.toString()
            localVariableHeaders["X-Android-Api"] = xAndroidApi.toString()
            if (xAbis != null) {
                localVariableHeaders["X-Abis"] = xAbis.toString()
            }
            localVariableHeaders["X-Screen-Density"] = xScreenDensity.toString()
            if (xInstallId != null) {
                localVariableHeaders["X-Install-Id"] = xInstallId.toString()
            }

        // The path is fixed, so the response can vary only through the device headers sent above.
        val localVariableConfig = RequestConfig<kotlin.Any?>(
            method = RequestMethod.GET,
            path = "/v1/home",
            headers = localVariableHeaders,
            query = localVariableQuery,
            requiresAuthentication = false,
        )

        val response = request(
            localVariableConfig,
            localVariableBody,
            localVariableAuthNames,
        )
        // The body is expected to decode as Home.
        return HttpResponse(response, TypedBodyProvider(typeInfo<Home>()))
    }

    /**
     * GET /v1/games/{slug}/similar
     *
     * @param xStoreVersion Client store version.
     * @param xAndroidApi Client Android API level.
     * @param xAbis ABI list.
     * @param xScreenDensity Client screen density.
     * @param xInstallId Install id.
     * @return [SimilarGames]
     */
    @Suppress("UNCHECKED_CAST")
    open suspend fun getSimilarGames(xStoreVersion: Int, xAndroidApi: Int, xAbis: String?, xScreenDensity: Int, xInstallId: java.util.UUID?, slug: kotlin.String, ): HttpResponse<SimilarGames> {
        // This setup is identical to getGame; only the path suffix and the result type differ.
        val localVariableAuthNames = listOf<String>()
        val localVariableBody = io.ktor.client.utils.EmptyContent
        val localVariableQuery = mutableMapOf<kotlin.String, kotlin.collections.List<kotlin.String>>()
        val localVariableHeaders = mutableMapOf<kotlin.String, kotlin.String>()
            localVariableHeaders["X-Store-Version"] = xStoreVersion.toString()
            localVariableHeaders["X-Android-Api"] = xAndroidApi.toString()
            if (xAbis != null) {
                localVariableHeaders["X-Abis"] = xAbis.toString()
            }
            localVariableHeaders["X-Screen-Density"] = xScreenDensity.toString()
            if (xInstallId != null) {
                localVariableHeaders["X-Install-Id"] = xInstallId.toString()
            }

        val localVariableConfig = RequestConfig<kotlin.Any?>(
            method = RequestMethod.GET,
            path = "/v1/games/{slug}/similar".replace("{"+"slug"+"}", slug.toString()),
            headers = localVariableHeaders,
            query = localVariableQuery,
            requiresAuthentication = false,
        )

        val response = request(
            localVariableConfig,
            localVariableBody,
            localVariableAuthNames,
        )
        // The body is expected to decode as SimilarGames, keyed by the game whose slug is in the
        // path.
        return HttpResponse(response, TypedBodyProvider(typeInfo<SimilarGames>()))
    }

    /**
     * GET /v1/search
     *
     * @param xStoreVersion Client store version.
     * @param xAndroidApi Client Android API level.
     * @param xAbis ABI list.
     * @param xScreenDensity Client screen density.
     * @param xInstallId Install id.
     * @return [SearchResult]
     */
    @Suppress("UNCHECKED_CAST")
    open suspend fun search(xStoreVersion: Int, xAndroidApi: Int, xAbis: String?, xScreenDensity: Int, xInstallId: java.util.UUID?, q: kotlin.String?, cursor: kotlin.String?, limit: kotlin.Int?, ): HttpResponse<SearchResult> {
        val localVariableAuthNames = listOf<String>()
        val localVariableBody = io.ktor.client.utils.EmptyContent
        val localVariableQuery = mutableMapOf<kotlin.String, kotlin.collections.List<kotlin.String>>()
            // If q is null, the request is sent with no q parameter at all. An empty string is not
            // null, so it is still sent as q with an empty value.
            if (q != null) {
                localVariableQuery["q"] = listOf(q.toString())
            }
            // The cursor is passed through unchanged, as an opaque string taken from an earlier
            // response.
            if (cursor != null) {
                localVariableQuery["cursor"] = listOf(cursor.toString())
            }
            // The limit follows the same rule as in getCollection: it is sent as text only when
            // non-null and is never range-checked.
            if (limit != null) {
                localVariableQuery["limit"] = listOf(limit.toString())
            }
        val localVariableHeaders = mutableMapOf<kotlin.String, kotlin.String>()
            localVariableHeaders["X-Store-Version"] = xStoreVersion.toString()
            localVariableHeaders["X-Android-Api"] = xAndroidApi.toString()
            if (xAbis != null) {
                localVariableHeaders["X-Abis"] = xAbis.toString()
            }
            localVariableHeaders["X-Screen-Density"] = xScreenDensity.toString()
            if (xInstallId != null) {
                localVariableHeaders["X-Install-Id"] = xInstallId.toString()
            }

        // Search uses a fixed path, and all of its variable input travels in the query map built
        // above.
        val localVariableConfig = RequestConfig<kotlin.Any?>(
            method = RequestMethod.GET,
            path = "/v1/search",
            headers = localVariableHeaders,
            query = localVariableQuery,
            requiresAuthentication = false,
        )

        val response = request(
            localVariableConfig,
            localVariableBody,
            localVariableAuthNames,
        )
        // The body is expected to decode as SearchResult.
        return HttpResponse(response, TypedBodyProvider(typeInfo<SearchResult>()))
    }

    /**
     * GET /v1/search/suggest
     *
     * @param xStoreVersion Client store version.
     * @param xAndroidApi Client Android API level.
     * @param xAbis ABI list.
     * @param xScreenDensity Client screen density.
     * @param xInstallId Install id.
     * @return [Suggestions]
     */
    @Suppress("UNCHECKED_CAST")
    open suspend fun suggest(xStoreVersion: Int, xAndroidApi: Int, xAbis: String?, xScreenDensity: Int, xInstallId: java.util.UUID?, q: kotlin.String?, ): HttpResponse<Suggestions> {
        val localVariableAuthNames = listOf<String>()
        val localVariableBody = io.ktor.client.utils.EmptyContent
        val localVariableQuery = mutableMapOf<kotlin.String, kotlin.collections.List<kotlin.String>>()
            // Suggest takes only q, with the same null-means-omitted rule as search, and it has no
            // cursor or limit.
            if (q != null) {
                localVariableQuery["q"] = listOf(q.toString())
            }
        val localVariableHeaders = mutableMapOf<kotlin.String, kotlin.String>()
            localVariableHeaders["X-Store-Version"] = xStoreVersion.toString()
            localVariableHeaders["X-Android-Api"] = xAndroidApi.toString()
            if (xAbis != null) {
                localVariableHeaders["X-Abis"] = xAbis.toString()
            }
            // The density is sent as its integer text, exactly like the other required headers.
            localVariableHeaders["X-Screen-Density"] = xScreenDensity.toString()
            if (xInstallId != null) {
                localVariableHeaders["X-Install-Id"] = xInstallId.toString()
            }

        // The path is fixed, with q as the only variable part of the request.
        val localVariableConfig = RequestConfig<kotlin.Any?>(
            method = RequestMethod.GET,
            path = "/v1/search/suggest",
            headers = localVariableHeaders,
            query = localVariableQuery,
            requiresAuthentication = false,
        )

        val response = request(
            localVariableConfig,
            localVariableBody,
            localVariableAuthNames,
        )
        // The body is expected to decode as Suggestions. As in every method here, decoding is left
        // to the returned HttpResponse rather than done in this method.
        return HttpResponse(response, TypedBodyProvider(typeInfo<Suggestions>()))
    }

}
