/*
 * Decodes the reply to an OTP request: the code length and two delays given in seconds, all three
 * required.
 */
package store.client.core.network.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * With default Json settings, extra keys in the reply also make decoding fail.
 */
@Serializable

data class RequestOtp200Response(

    @SerialName(value = "codeLength")

    val codeLength: kotlin.Int,

    @SerialName(value = "expiresInSeconds")

    val expiresInSeconds: kotlin.Int,

    @SerialName(value = "resendAfterSeconds")

    val resendAfterSeconds: kotlin.Int

)
