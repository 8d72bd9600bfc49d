/*
 * Defines the sign-in contract: request a one-time code for a phone number, verify it, and log
 * out, while exposing the current phone number as observable state.
 */
package store.client.core.data.auth

import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

import kotlinx.coroutines.flow.StateFlow

import org.json.JSONException

interface LoginSource {
    val phone: StateFlow<String?>

    @Throws(AuthException::class)
    suspend fun requestCode(phone: String): RequestResult

    /**
     * Callers must be ready for crypto and JSON exceptions as well as AuthException, because all
     * of them are declared here.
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
    suspend fun verifyCode(phone: String, code: String): VerifyResult

    suspend fun logout()
}
