package store.client.core.network.api.models

import kotlinx.serialization.Serializable

/**
 * Запрос на проверку одноразового кода.
 *
 * @property phone номер телефона.
 * @property code код подтверждения.
 */
@Serializable
data class VerifyOtpRequest(
    val phone: String,
    val code: String,
)
