/*
 * Declares the token seam for authenticated calls: callers either read the current token or hand
 * authorized a block that receives it as its argument.
 */
package store.client.core.data.auth

import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import org.json.JSONException

/**
 * Resolves the current bearer access token and runs calls that need it.
 */
interface Authorizer {
    /**
     * The current bearer access token, or null if there is no session.
     */
    suspend fun accessTokenOrNull(): String?

    /**
     * Runs [call] with the current bearer token and returns its reply.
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
    suspend fun <T> authorized(call: suspend (String) -> AuthReply<T>): AuthReply<T>?
}
