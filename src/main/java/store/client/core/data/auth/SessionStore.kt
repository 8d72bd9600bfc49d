/*
 * Contract for keeping one Session between runs; the exceptions declared on save show that it may
 * encrypt the session and write it as JSON.
 */
package store.client.core.data.auth

import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import org.json.JSONException

interface SessionStore {
    /**
     * Returns null when no session is held.
     */
    fun load(): Session?
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
        JSONException::class
    )
    fun save(session: Session)
    fun clear()
}
