/*
 * Declares suspending vote and report operations on one review, addressed by slug and review id,
 * both answering with a ReviewActionResult.
 */
package store.client.core.data.reviews

import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import org.json.JSONException
import store.client.core.data.auth.AuthException

interface ReviewActions {
    /**
     * The listed crypto, JSON and AuthException failures may escape instead of a result, and
     * Kotlin does not force callers to catch them.
     */
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
        JSONException::class,
        AuthException::class,
    )
    suspend fun vote(slug: String, reviewId: String, on: Boolean): ReviewActionResult

    /**
     * text may be null, as in ReviewsApiCalls.report.
     */
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
        JSONException::class,
        AuthException::class,
    )
    suspend fun report(slug: String, reviewId: String, reason: ReportReason, text: String?): ReviewActionResult
}
