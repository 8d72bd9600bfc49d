/*
 * Turns review endpoint calls into result types for listing, saving, deleting, voting and
 * reporting. Device headers are read fresh on every call through the `device` lambda. Listing
 * sends a token only when one is available. Every write goes through `Authorizer.authorized`, and
 * a missing authorizer or a null reply counts as logged out. Statuses with no mapping throw
 * `AuthException`.
 */
package store.client.core.data.reviews

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import store.client.core.data.auth.AuthException
import store.client.core.data.auth.AuthReply
import store.client.core.data.auth.Authorizer
import store.client.core.data.game.ImageModel
import store.client.core.data.game.jalaliOf
import store.client.core.data.updates.DeviceHeaders
import store.client.core.network.api.models.Review
import store.client.core.network.api.models.ReviewList

/**
 * The reviews slice of the backend: sends the device headers plus the session's access token.
 */
class ReviewsRepository(
  private val api: ReviewsApiCalls,
  private val device: () -> DeviceHeaders,
  private val auth: Authorizer? = null,
) : ReviewPages, ReviewWriter, ReviewActions {
  override suspend fun page(
    slug: String,
    sort: ReviewSort,
    cursor: String?,
  ): ReviewsPage {
    // With no authorizer the token argument is null, so listing still works anonymously.
    return api.list(device(), slug, sort, cursor, auth?.accessTokenOrNull())
      .toModel()
  }

  override suspend fun save(
    slug: String,
    rating: Int,
    text: String,
  ): ReviewWriteResult {
    val authorizer = auth ?: return ReviewWriteResult.NotLoggedIn
    // Blank text is sent as null and other text is trimmed: "  " becomes null and " nice " becomes
    // "nice".
    val reply =
      authorizer.authorized { token ->
        api.put(device(), token, slug, rating, text.trim().takeIf(String::isNotEmpty))
      } ?: return ReviewWriteResult.NotLoggedIn
    val saved = reply.body
    return when {
      // A body takes precedence over the status, so any reply carrying a saved review counts as
      // saved.
      saved != null -> ReviewWriteResult.Saved(saved)
      // A 403 is split by its error code.
      reply.status == 403 &&
        reply.code == "review_requires_install" ->
        ReviewWriteResult.RequiresInstall
      // This must stay after the install check, because `when` takes the first true branch; any
      // other 403 code lands here.
      reply.status == 403 -> ReviewWriteResult.Blocked
      reply.status == 422 -> ReviewWriteResult.Rejected
      reply.status == 401 -> ReviewWriteResult.NotLoggedIn
      else -> throw AuthException(reply.status)
    }
  }

  override suspend fun delete(slug: String): ReviewWriteResult {
    val authorizer = auth ?: return ReviewWriteResult.NotLoggedIn
    val reply =
      authorizer.authorized { token ->
        api.delete(device(), token, slug)
      } ?: return ReviewWriteResult.NotLoggedIn
    // Unlike save, a 403 or 422 is not mapped here and throws.
    return when {
      // 2xx and 404 both count as deleted.
      reply.status in 200..299 || reply.status == 404 -> ReviewWriteResult.Deleted
      reply.status == 401 -> ReviewWriteResult.NotLoggedIn
      else -> throw AuthException(reply.status)
    }
  }

  /**
   * A null authorizer gives a null reply, which `action` maps to NotLoggedIn.
   */
  override suspend fun vote(
    slug: String,
    reviewId: String,
    on: Boolean,
  ): ReviewActionResult =
    action(
      auth?.authorized { token ->
        api.vote(device(), token, slug, reviewId, on)
      },
    )

  override suspend fun report(
    slug: String,
    reviewId: String,
    reason: ReportReason,
    text: String?,
  ): ReviewActionResult =
    action(
      auth?.authorized { token ->
        api.report(device(), token, slug, reviewId, reason, text?.trim()?.takeIf(String::isNotEmpty))
      },
    )

  /** Maps a vote or report reply to its result. */
  private fun action(reply: AuthReply<Unit>?): ReviewActionResult =
    when {
      reply == null -> ReviewActionResult.NotLoggedIn
      reply.status in 200..299 -> ReviewActionResult.Done
      reply.status == 401 -> ReviewActionResult.NotLoggedIn
      reply.status == 404 -> ReviewActionResult.NotFound
      // A 409 is split by its error code.
      reply.status == 409 &&
        reply.code == "review_already_reported" ->
        ReviewActionResult.AlreadyReported
      // This must stay below the already-reported check; any other 409 code counts as the user's
      // own review.
      reply.status == 409 -> ReviewActionResult.OwnReview
      reply.status == 422 -> ReviewActionResult.Rejected
      else -> throw AuthException(reply.status)
    }
}

/*
 * Maps network review payloads into UI models and turns an error body into an AuthReply.
 * ReviewList.toModel builds the rating summary, converts each Review with Review.toModel and
 * passes the next-page cursor through unchanged. problemReply is separate and reads only a status
 * and raw JSON.
 */
internal fun ReviewList.toModel(): ReviewsPage {
    val distribution = summary.distribution
    // Buckets run from five stars down to one, so distribution index 0 is the five-star share.
    val buckets = listOf(distribution._5, distribution._4, distribution._3, distribution._2, distribution._1)
    // Shares divide by this bucket sum rather than summary.count: counts 3,1,0,0,0 give 0.75,
    // 0.25, 0, 0, 0. An all-zero distribution yields zeros instead of dividing by zero.
    val total = buckets.sum()
    // The average becomes null whenever summary.count is zero, even if the server sent a value.
    val summaryModel = RatingSummaryModel(
        average = summary.average?.takeIf { summary.count > 0 }?.toDouble(),
        count = summary.count,
        shares = buckets.map { if (total > 0) it.toFloat() / total else 0f } // normalized 5→1
    )
    return ReviewsPage(summaryModel, items.map { it.toModel() }, nextCursor)
}

/**
 * A blank display name becomes null and missing text becomes empty. Only the year, month and day
 * of createdAt reach jalaliOf.
 */
internal fun Review.toModel(): ReviewModel = ReviewModel(
    id = id.toString(),
    author = author.displayName?.takeIf { it.isNotBlank() },
    avatar = author.avatar?.let { ImageModel(it.small.url.toString(), it.dominantColor) },
    stars = rating,
    text = text.orEmpty(),
    date = jalaliOf(createdAt.year, createdAt.monthValue, createdAt.dayOfMonth),
    helpfulCount = helpfulCount,
    isMine = isMine,
    pending = status == Review.Status.pending,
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
