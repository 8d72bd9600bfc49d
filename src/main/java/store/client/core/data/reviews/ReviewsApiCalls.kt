/*
 * Declares the raw review requests, each sent with DeviceHeaders; listing takes an optional token,
 * while put, delete, vote and report require one and wrap their reply in AuthReply.
 */
package store.client.core.data.reviews

import store.client.core.data.auth.AuthReply
import store.client.core.data.updates.DeviceHeaders
import store.client.core.data.updates.UpdateCheckException
import store.client.core.network.api.models.ReviewList

interface ReviewsApiCalls {
    /**
     * Returns the network-level ReviewList; token defaults to null, so a list call needs no
     * login.
     */
    @Throws(UpdateCheckException::class)
    suspend fun list(device: DeviceHeaders, slug: String, sort: ReviewSort, cursor: String?, token: String? = null): ReviewList
    suspend fun put(device: DeviceHeaders, token: String, slug: String, rating: Int, text: String?): AuthReply<ReviewModel>
    suspend fun delete(device: DeviceHeaders, token: String, slug: String): AuthReply<Unit>
    suspend fun vote(device: DeviceHeaders, token: String, slug: String, reviewId: String, on: Boolean): AuthReply<Unit>
    suspend fun report(device: DeviceHeaders, token: String, slug: String, reviewId: String, reason: ReportReason, text: String?): AuthReply<Unit>
}
