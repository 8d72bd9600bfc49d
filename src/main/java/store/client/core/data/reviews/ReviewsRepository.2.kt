/*
 * Maps network review payloads into UI models and turns an error body into an AuthReply.
 * ReviewList.toModel builds the rating summary, converts each Review with Review.toModel and
 * passes the next-page cursor through unchanged. problemReply is separate and reads only a status
 * and raw JSON.
 */
package store.client.core.data.reviews

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

import store.client.core.data.auth.AuthReply
import store.client.core.data.game.ImageModel
import store.client.core.data.game.jalaliOf
import store.client.core.network.api.models.Review
import store.client.core.network.api.models.ReviewList

internal fun ReviewList.toModel(): ReviewsPage {
    val d = summary.distribution
    // Buckets run from five stars down to one, so distribution index 0 is the five-star share.
    val buckets = listOf(d.`5`, d.`4`, d.`3`, d.`2`, d.`1`)
    // Shares divide by this bucket sum rather than summary.count: counts 3,1,0,0,0 give 0.75,
    // 0.25, 0, 0, 0. An all-zero distribution yields zeros instead of dividing by zero.
    val total = buckets.sum()
    // The average becomes null whenever summary.count is zero, even if the server sent a value.
    val summaryModel = RatingSummaryModel(
        average = summary.average?.takeIf { summary.count > 0 }?.toDouble(),
        totalCount = summary.count,
        distribution = buckets.map { if (total > 0) it.toFloat() / total else 0f } // normalized 5→1
    )
    return ReviewsPage(summaryModel, items.map { it.toModel() }, nextCursor)
}

/**
 * A blank display name becomes null and missing text becomes empty. Only the year, month and day
 * of createdAt reach jalaliOf.
 */
internal fun Review.toModel(): ReviewModel = ReviewModel(
    id = id.toString(),
    authorName = author.displayName?.takeIf { it.isNotBlank() },
    authorAvatar = author.avatar?.let { ImageModel(it.small.url.toString(), it.dominantColor) },
    rating = rating,
    text = text.orEmpty(),
    date = jalaliOf(createdAt.year, createdAt.monthValue, createdAt.dayOfMonth),
    helpfulCount = helpfulCount,
    isMine = isMine,
    isPending = status == Review.Status.pending,
    votedByMe = votedByMe,
)

/**
 * Null, empty or non-object JSON leaves code and retryAfterSeconds null. A non-integer
 * retryAfterSeconds is also dropped instead of thrown. The last AuthReply field is always null
 * here.
 */
internal fun <T> problemReply(status: Int, json: String?): AuthReply<T> {
    val body = runCatching { Json.parseToJsonElement(json.orEmpty()).jsonObject }.getOrNull()
    return AuthReply(
        status = status,
        code = body?.get("code")?.jsonPrimitive?.contentOrNull,
        retryAfterSeconds = body?.get("retryAfterSeconds")
            ?.let { runCatching { it.jsonPrimitive.int }.getOrNull() },
        null,
    )
}
