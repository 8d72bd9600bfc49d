/*
 * Wraps the store's game-review endpoints so callers can list reviews, write or delete their own
 * review, vote or un-vote, and report a review. Each method follows the same steps: it picks the
 * auth scheme names, builds the body, the query map and the device headers, fills a RequestConfig
 * with the method and the expanded path, and sends it through the request helpers inherited from
 * ApiClient. The result is wrapped in an HttpResponse that carries runtime type info for the
 * expected body. No state is shared between calls beyond what the ApiClient base holds, so the
 * methods can be called in any order.
 */
package store.client.core.network.api.apis

import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.utils.EmptyContent
import io.ktor.util.reflect.typeInfo
import java.util.UUID
import store.client.core.network.api.infrastructure.ApiClient
import store.client.core.network.api.infrastructure.HttpResponse
import store.client.core.network.api.infrastructure.RequestConfig
import store.client.core.network.api.infrastructure.RequestMethod
import store.client.core.network.api.infrastructure.TypedBodyProvider
import store.client.core.network.api.models.Review
import store.client.core.network.api.models.ReviewInput
import store.client.core.network.api.models.ReviewList
import store.client.core.network.api.models.ReviewReportInput

/**
 * The three constructor values go straight to ApiClient. Callers that pass no arguments get the
 * default base URL and leave the engine and client configuration to ApiClient.
 */
class ReviewsApi(
    baseUrl: String = "http://localhost:8080",
    httpClientEngine: HttpClientEngine? = null,
    httpClientConfig: ((HttpClientConfig<*>) -> Unit)? = null
) : ApiClient(baseUrl, httpClientEngine, httpClientConfig) {

    /**
     * Delete my review
     *
     * @param xStoreVersion Sent as the X-Store-Version header.
     * @param xAndroidApi Sent as the X-Android-Api header.
     * @param xAbis Sent as the X-Abis header when not null.
     * @param xScreenDensity Sent as the X-Screen-Density header.
     * @param xInstallId Sent as the X-Install-Id header when not null.
     * @param slug Game slug.
     * @return [Unit]
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun deleteMyReview(xStoreVersion: Int, xAndroidApi: Int, xAbis: kotlin.String?, xScreenDensity: Int, xInstallId: UUID?, slug: String): HttpResponse<Unit> {
        // Deleting a review needs the bearerAuth scheme. This name list goes to request together
        // with requiresAuthentication = true below.
        val localVariableAuthNames = listOf("bearerAuth")
        // EmptyContent is the Ktor object for a request with no body, which is why this method
        // uses request rather than jsonRequest.
        val localVariableBody = EmptyContent
        // The query map is always empty here but is still passed in the config, because
        // RequestConfig takes a query map.
        val localVariableQuery = mutableMapOf<String, List<String>>()
        val localVariableHeaders: MutableMap<String, String> = mutableMapOf()
        localVariableHeaders["X-Store-Version"] = xStoreVersion.toString()
        localVariableHeaders["X-Android-Api"] = xAndroidApi.toString()
        // The header is only added when xAbis is non-null. An empty string is not null, so it is
        // still sent as an empty header value.
        xAbis?.apply { localVariableHeaders["X-Abis"] = xAbis.toString() }
        localVariableHeaders["X-Screen-Density"] = xScreenDensity.toString()
        // UUID.toString gives the standard hyphenated 36-character form, and that text is what the
        // X-Install-Id header carries.
        xInstallId?.apply { localVariableHeaders["X-Install-Id"] = xInstallId.toString() }

        // "{"+"slug"+"}" builds the literal "{slug}", and the slug replaces it unencoded. For
        // example, slug "chess" gives "/v1/games/chess/reviews/mine", and a slug holding "/" would
        // add path segments.
        val localVariableConfig = RequestConfig<Any?>(
            RequestMethod.DELETE,
            "/v1/games/{slug}/reviews/mine".replace("{"+"slug"+"}", "$slug"),
            query = localVariableQuery,
            headers = localVariableHeaders,
            requiresAuthentication = true,
        )

        // request suspends until the call completes and returns the raw response, which is then
        // wrapped below.
        val response = request(
            localVariableConfig,
            localVariableBody,
            localVariableAuthNames
        )
        // typeInfo<Unit>() records the expected body type at runtime. HttpResponse still exposes
        // the raw response, so status and headers stay readable even though no body value is
        // expected.
        return HttpResponse(response, TypedBodyProvider<Unit>(typeInfo<Unit>()))
    }

    /**
     * List a game's reviews
     *
     * @param xStoreVersion Sent as the X-Store-Version header.
     * @param xAndroidApi Sent as the X-Android-Api header.
     * @param xAbis Sent as the X-Abis header when not null.
     * @param xScreenDensity Sent as the X-Screen-Density header.
     * @param xInstallId Sent as the X-Install-Id header when not null.
     * @param slug Game slug.
     * @param sort Feed ordering. (optional)
     * @param cursor Cursor from a previous page; absent on the first page. (optional)
     * @param limit Page size. (optional)
     * @return [ReviewList]
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun listReviews(xStoreVersion: Int, xAndroidApi: Int, xAbis: kotlin.String?, xScreenDensity: Int, xInstallId: UUID?, slug: String, sort: kotlin.String?, cursor: kotlin.String?, limit: kotlin.Int?): HttpResponse<ReviewList> {
        // Listing is the only call in this class with an empty auth list and
        // requiresAuthentication = false, so reviews can be fetched without a bearer token.
        val localVariableAuthNames = emptyList<String>()
        val localVariableBody = EmptyContent
        // Each optional query parameter becomes a key only when it is non-null, and its value is a
        // one-element list. For example, sort = null, cursor = "abc" and limit = 20 give
        // {cursor=[abc], limit=[20]}.
        val localVariableQuery = mutableMapOf<String, List<String>>()
            .apply {
                sort?.apply { put("sort", listOf(sort.toString())) }
                cursor?.apply { put("cursor", listOf(cursor.toString())) }
                // Nothing here checks the range of limit. Zero or a negative value is sent as its
                // decimal text, such as "0".
                limit?.apply { put("limit", listOf(limit.toString())) }
            }
        val localVariableHeaders: MutableMap<String, String> = mutableMapOf()
        localVariableHeaders["X-Store-Version"] = xStoreVersion.toString()
        localVariableHeaders["X-Android-Api"] = xAndroidApi.toString()
        xAbis?.apply { localVariableHeaders["X-Abis"] = xAbis.toString() }
        localVariableHeaders["X-Screen-Density"] = xScreenDensity.toString()
        xInstallId?.apply { localVariableHeaders["X-Install-Id"] = xInstallId.toString() }

        // The GET path has no "/mine" segment. The slug is substituted the same way as in the
        // other methods.
        val localVariableConfig = RequestConfig<Any?>(
            RequestMethod.GET,
            "/v1/games/{slug}/reviews".replace("{"+"slug"+"}", "$slug"),
            query = localVariableQuery,
            headers = localVariableHeaders,
            requiresAuthentication = false,
        )

        val response = request(
            localVariableConfig,
            localVariableBody,
            localVariableAuthNames
        )
        // The body is read later as a ReviewList through the TypedBodyProvider. A page's cursor
        // value feeds the cursor argument of the next listReviews call.
        return HttpResponse(response, TypedBodyProvider<ReviewList>(typeInfo<ReviewList>()))
    }

    /**
     * Upsert my review
     *
     * @param xStoreVersion Sent as the X-Store-Version header.
     * @param xAndroidApi Sent as the X-Android-Api header.
     * @param xAbis Sent as the X-Abis header when not null.
     * @param xScreenDensity Sent as the X-Screen-Density header.
     * @param xInstallId Sent as the X-Install-Id header when not null.
     * @param slug Game slug.
     * @param reviewInput
     * @return [Review]
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun putMyReview(xStoreVersion: Int, xAndroidApi: Int, xAbis: kotlin.String?, xScreenDensity: Int, xInstallId: UUID?, slug: String, reviewInput: ReviewInput): HttpResponse<Review> {
        val localVariableAuthNames = listOf("bearerAuth")
        // The ReviewInput model object itself is the body, so this method sends it with
        // jsonRequest instead of request with EmptyContent.
        val localVariableBody = reviewInput
        val localVariableQuery = mutableMapOf<String, List<String>>()
        val localVariableHeaders: MutableMap<String, String> = mutableMapOf()
        localVariableHeaders["X-Store-Version"] = xStoreVersion.toString()
        localVariableHeaders["X-Android-Api"] = xAndroidApi.toString()
        xAbis?.apply { localVariableHeaders["X-Abis"] = xAbis.toString() }
        localVariableHeaders["X-Screen-Density"] = xScreenDensity.toString()
        xInstallId?.apply { localVariableHeaders["X-Install-Id"] = xInstallId.toString() }

        val localVariableConfig = RequestConfig<Any?>(
            RequestMethod.PUT,
            "/v1/games/{slug}/reviews/mine".replace("{"+"slug"+"}", "$slug"),
            query = localVariableQuery,
            headers = localVariableHeaders,
            requiresAuthentication = true,
        )

        // jsonRequest takes the model body where request takes EmptyContent. Apart from that, the
        // config and auth names are passed the same way.
        val response = jsonRequest(
            localVariableConfig,
            localVariableBody,
            localVariableAuthNames,
        )
        // A successful upsert is typed as the resulting Review. PUT to the same "/mine" path that
        // deleteMyReview targets with DELETE.
        return HttpResponse(response, TypedBodyProvider<Review>(typeInfo<Review>()))
    }

    /**
     * Report a review
     *
     * @param xStoreVersion Sent as the X-Store-Version header.
     * @param xAndroidApi Sent as the X-Android-Api header.
     * @param xAbis Sent as the X-Abis header when not null.
     * @param xScreenDensity Sent as the X-Screen-Density header.
     * @param xInstallId Sent as the X-Install-Id header when not null.
     * @param slug Game slug.
     * @param reviewId Review id.
     * @param reviewReportInput
     * @return [Unit]
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun reportReview(xStoreVersion: Int, xAndroidApi: Int, xAbis: kotlin.String?, xScreenDensity: Int, xInstallId: UUID?, slug: String, reviewId: kotlin.String, reviewReportInput: ReviewReportInput): HttpResponse<Unit> {
        val localVariableAuthNames = listOf("bearerAuth")
        // The report reason travels as the ReviewReportInput body, so like putMyReview this goes
        // through jsonRequest.
        val localVariableBody = reviewReportInput
        val localVariableQuery = mutableMapOf<String, List<String>>()
        val localVariableHeaders: MutableMap<String, String> = mutableMapOf()
        localVariableHeaders["X-Store-Version"] = xStoreVersion.toString()
        localVariableHeaders["X-Android-Api"] = xAndroidApi.toString()
        xAbis?.apply { localVariableHeaders["X-Abis"] = xAbis.toString() }
        localVariableHeaders["X-Screen-Density"] = xScreenDensity.toString()
        xInstallId?.apply { localVariableHeaders["X-Install-Id"] = xInstallId.toString() }

        // Two placeholders are replaced in turn, slug first and then reviewId. For example, slug
        // "chess" and reviewId "r42" give "/v1/games/chess/reviews/r42/report".
        val localVariableConfig = RequestConfig<Any?>(
            RequestMethod.POST,
            "/v1/games/{slug}/reviews/{reviewId}/report".replace("{"+"slug"+"}", "$slug").replace("{"+"reviewId"+"}", "$reviewId"),
            query = localVariableQuery,
            headers = localVariableHeaders,
            requiresAuthentication = true,
        )

        val response = jsonRequest(
            localVariableConfig,
            localVariableBody,
            localVariableAuthNames,
        )
        // Only the status matters here, because the expected body type is Unit.
        return HttpResponse(response, TypedBodyProvider<Unit>(typeInfo<Unit>()))
    }

    /**
     * Un-vote a review
     *
     * @param xStoreVersion Sent as the X-Store-Version header.
     * @param xAndroidApi Sent as the X-Android-Api header.
     * @param xAbis Sent as the X-Abis header when not null.
     * @param xScreenDensity Sent as the X-Screen-Density header.
     * @param xInstallId Sent as the X-Install-Id header when not null.
     * @param slug Game slug.
     * @param reviewId Review id.
     * @return [Unit]
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun unvoteReview(xStoreVersion: Int, xAndroidApi: Int, xAbis: kotlin.String?, xScreenDensity: Int, xInstallId: UUID?, slug: String, reviewId: kotlin.String): HttpResponse<Unit> {
        val localVariableAuthNames = listOf("bearerAuth")
        // Un-voting carries no body. The vote is identified entirely by the path and the bearer
        // credentials.
        val localVariableBody = EmptyContent
        val localVariableQuery = mutableMapOf<String, List<String>>()
        val localVariableHeaders: MutableMap<String, String> = mutableMapOf()
        localVariableHeaders["X-Store-Version"] = xStoreVersion.toString()
        localVariableHeaders["X-Android-Api"] = xAndroidApi.toString()
        xAbis?.apply { localVariableHeaders["X-Abis"] = xAbis.toString() }
        localVariableHeaders["X-Screen-Density"] = xScreenDensity.toString()
        xInstallId?.apply { localVariableHeaders["X-Install-Id"] = xInstallId.toString() }

        // The path matches voteReview's. Only the method differs, DELETE here and POST there, and
        // that choice decides whether the vote is removed or added.
        val localVariableConfig = RequestConfig<Any?>(
            RequestMethod.DELETE,
            "/v1/games/{slug}/reviews/{reviewId}/vote".replace("{"+"slug"+"}", "$slug").replace("{"+"reviewId"+"}", "$reviewId"),
            query = localVariableQuery,
            headers = localVariableHeaders,
            requiresAuthentication = true,
        )

        val response = request(
            localVariableConfig,
            localVariableBody,
            localVariableAuthNames
        )
        // The response is wrapped as Unit, the same as voteReview, so callers check the status to
        // see whether the vote was removed.
        return HttpResponse(response, TypedBodyProvider<Unit>(typeInfo<Unit>()))
    }

    /**
     * Vote for a review
     *
     * @param xStoreVersion Sent as the X-Store-Version header.
     * @param xAndroidApi Sent as the X-Android-Api header.
     * @param xAbis Sent as the X-Abis header when not null.
     * @param xScreenDensity Sent as the X-Screen-Density header.
     * @param xInstallId Sent as the X-Install-Id header when not null.
     * @param slug Game slug.
     * @param reviewId Review id.
     * @return [Unit]
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun voteReview(xStoreVersion: Int, xAndroidApi: Int, xAbis: kotlin.String?, xScreenDensity: Int, xInstallId: UUID?, slug: String, reviewId: kotlin.String): HttpResponse<Unit> {
        val localVariableAuthNames = listOf("bearerAuth")
        // Like unvoteReview, voting sends no body, so the request helper with EmptyContent is
        // used.
        val localVariableBody = EmptyContent
        val localVariableQuery = mutableMapOf<String, List<String>>()
        val localVariableHeaders: MutableMap<String, String> = mutableMapOf()
        localVariableHeaders["X-Store-Version"] = xStoreVersion.toString()
        localVariableHeaders["X-Android-Api"] = xAndroidApi.toString()
        xAbis?.apply { localVariableHeaders["X-Abis"] = xAbis.toString() }
        localVariableHeaders["X-Screen-Density"] = xScreenDensity.toString()
        xInstallId?.apply { localVariableHeaders["X-Install-Id"] = xInstallId.toString() }

        // POST to the vote path adds the caller's vote. The reviewId is inserted verbatim after
        // the slug.
        val localVariableConfig = RequestConfig<Any?>(
            RequestMethod.POST,
            "/v1/games/{slug}/reviews/{reviewId}/vote".replace("{"+"slug"+"}", "$slug").replace("{"+"reviewId"+"}", "$reviewId"),
            query = localVariableQuery,
            headers = localVariableHeaders,
            requiresAuthentication = true,
        )

        // This method uses request rather than jsonRequest because the body is EmptyContent and
        // not a model.
        val response = request(
            localVariableConfig,
            localVariableBody,
            localVariableAuthNames
        )
        // The wrapped response exposes only the outcome of the vote, because the body type is
        // Unit.
        return HttpResponse(response, TypedBodyProvider<Unit>(typeInfo<Unit>()))
    }

}
