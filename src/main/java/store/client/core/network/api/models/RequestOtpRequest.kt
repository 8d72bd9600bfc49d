/*
 * A serializable body holding a single field, the phone string exactly as given.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Serializable

@Serializable
data class RequestOtpRequest(
    val phone: String,
)
