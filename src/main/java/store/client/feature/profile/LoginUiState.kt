/*
 * Holds the whole login screen as one immutable snapshot, and each derived flag pairs input
 * readiness with !busy so every action stays off while a call runs.
 */
package store.client.feature.profile

/**
 * Состояние экрана логина — одно дерево на оба шага + флаг
 * завершения.
 */
data class LoginUiState(
    val step: LoginStep = LoginStep.Phone,
    /** Текущий ввод телефона (сырой, до [normalizePhone]). */
    val phoneInput: String = "",
    /** Нормализованный номер с первого шага — для resend/verify. */
    val phone: String = "",
    /** Цифры кода, ≤ [codeLength]. */
    val code: String = "",
    /** Ожидаемая длина кода — из ответа request_code. */
    val codeLength: Int = 5,
    /** Секунды до «Отправить ещё». */
    val secondsLeft: Int = 0,
    /** Идёт сетевой вызов — блокирует кнопки. */
    val busy: Boolean = false,
    val error: LoginError? = null,
    /** Успешный вход. */
    val done: Boolean = false,
) {
    val canSendCode: Boolean get() = phoneInput.isNotBlank() && !busy
    /**
     * This needs an exact length match: with codeLength 5, four digits keep verify disabled.
     */
    val canVerify: Boolean get() = code.length == codeLength && !busy
    val canResend: Boolean get() = secondsLeft == 0 && !busy
}
