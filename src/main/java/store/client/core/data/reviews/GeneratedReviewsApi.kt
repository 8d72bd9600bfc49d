/*
 * Maps the app's review operations onto calls of the generated reviews client, each sending the
 * same five values from DeviceHeaders plus the app slug. Every method runs under one mutex. Inside
 * it, the method stores the caller's token in the shared BearerSlot, issues its request, then
 * turns the response into a result. Listing returns the parsed body or throws, while the write
 * operations always return an AuthReply built from the status.
 */
package store.client.core.data.reviews

import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import store.client.core.data.auth.AuthReply
import store.client.core.data.updates.DeviceHeaders
import store.client.core.data.updates.UpdateCheckException
import store.client.core.network.BearerSlot
import store.client.core.network.api.apis.ReviewsApi
import store.client.core.network.api.models.Review
import store.client.core.network.api.models.ReviewInput
import store.client.core.network.api.models.ReviewList
import store.client.core.network.api.models.ReviewReportInput

/** [ReviewsApiCalls] backed by the generated [ReviewsApi]. */
class GeneratedReviewsApi(
    private val api: ReviewsApi,
    private val bearer: BearerSlot = BearerSlot(),
) : ReviewsApiCalls {

    // Serializes calls so the shared bearer token is not swapped mid-request.
    private val lock = Mutex()

    override suspend fun list(
        device: DeviceHeaders,
        slug: String,
        sort: ReviewSort,
        cursor: String?,
        token: String?,
    ): ReviewList = lock.withLock {
        // Listing is the only operation whose token may be null, and it is set on the bearer slot
        // all the same before the request.
        bearer.token = token
        val r = api.listReviews(
            device.storeVersion,
            device.androidApi,
            device.abis,
            device.screenDensity,
            device.installId,
            slug,
            sort.value,
            cursor,
            null,
        )
        // A non-success status throws UpdateCheckException carrying that status instead of
        // returning a reply, so callers of list must catch it; a 404, for example, surfaces as an
        // exception rather than as data.
        if (r.success) r.body() else throw UpdateCheckException(r.status)
    }

    override suspend fun put(
        device: DeviceHeaders,
        token: String,
        slug: String,
        rating: Int,
        text: String?,
    ): AuthReply<ReviewModel> = lock.withLock {
        bearer.token = token
        val r = api.putMyReview(
            device.storeVersion,
            device.androidApi,
            device.abis,
            device.screenDensity,
            device.installId,
            slug,
            ReviewInput(rating, text),
        )
        // The body is decoded as a generated Review and converted with toModel only on success. On
        // failure the raw response text and status go to problemReply, whose result becomes the
        // reply.
        if (r.success) AuthReply(r.status, null, null, r.body().toModel())
        else problemReply(r.status, r.response.bodyAsText())
    }

    override suspend fun delete(
        device: DeviceHeaders,
        token: String,
        slug: String,
    ): AuthReply<Unit> = lock.withLock {
        bearer.token = token
        val r = api.deleteMyReview(
            device.storeVersion,
            device.androidApi,
            device.abis,
            device.screenDensity,
            device.installId,
            slug,
        )
        // Success carries Unit, and the response body is not read on this path.
        if (r.success) AuthReply(r.status, null, null, Unit)
        else problemReply(r.status, r.response.bodyAsText())
    }

    override suspend fun vote(
        device: DeviceHeaders,
        token: String,
        slug: String,
        reviewId: String,
        on: Boolean,
    ): AuthReply<Unit> = lock.withLock {
        bearer.token = token
        // on selects the endpoint: true calls voteReview and false calls unvoteReview. Both take
        // identical arguments, and their results are handled the same way below.
        val r = if (on) {
            api.voteReview(
                device.storeVersion,
                device.androidApi,
                device.abis,
                device.screenDensity,
                device.installId,
                slug,
                reviewId,
            )
        } else {
            api.unvoteReview(
                device.storeVersion,
                device.androidApi,
                device.abis,
                device.screenDensity,
                device.installId,
                slug,
                reviewId,
            )
        }
        if (r.success) AuthReply(r.status, null, null, Unit)
        else problemReply(r.status, r.response.bodyAsText())
    }

    override suspend fun report(
        device: DeviceHeaders,
        token: String,
        slug: String,
        reviewId: String,
        reason: ReportReason,
        text: String?,
    ): AuthReply<Unit> = lock.withLock {
        bearer.token = token
        // Reason.valueOf looks up the generated constant whose name equals reason.value. An
        // unmatched value throws IllegalArgumentException before any request is sent, though the
        // token has already been set.
        val r = api.reportReview(
            device.storeVersion,
            device.androidApi,
            device.abis,
            device.screenDensity,
            device.installId,
            slug,
            reviewId,
            ReviewReportInput(ReviewReportInput.Reason.valueOf(reason.value), text),
        )
        if (r.success) AuthReply(r.status, null, null, Unit)
        else problemReply(r.status, r.response.bodyAsText())
    }
}
