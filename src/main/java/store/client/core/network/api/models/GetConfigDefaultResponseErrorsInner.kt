package store.client.core.network.api.models

import kotlinx.serialization.Serializable

/**
 * Представляет собой общую структуру ошибки
 *
 * @param field Поле, в котором возникла ошибка
 * @param code Код ошибки
 * @param message Сообщение ошибки
 */
@Serializable
data class GetConfigDefaultResponseErrorsInner(
    val field: String,
    val code: String,
    val message: String? = null
)
