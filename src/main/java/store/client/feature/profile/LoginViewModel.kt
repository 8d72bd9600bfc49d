/*
 * Drives the two-step phone login. sendCode normalizes the number and calls requestCode, and on
 * success moves to the code step with the server's code length and resend delay. verify sends the
 * stored phone and code and maps each outcome to a LoginError or to done. busy is set before each
 * launch and cleared in every result branch.
 */
package store.client.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import store.client.core.data.auth.LoginSource
import store.client.core.data.auth.RequestResult
import store.client.core.data.auth.VerifyResult
import store.client.core.data.auth.asciiDigits
import store.client.core.data.auth.normalizePhone

/**
 * VM экрана логина. Владеет двумя [LoginSource]-вызовами
 * (request_code / verify) и таймером resend'а, который
 * уменьшается через [tick].
 *
 * Телефон нормализуется через `normalizePhone`, код приводится
 * к ASCII-цифрам через [asciiDigits].
 */
class LoginViewModel(
    private val source: LoginSource,
) : ViewModel() {

    private val mutableState = MutableStateFlow(LoginUiState())

    val state: StateFlow<LoginUiState> = mutableState.asStateFlow()

    fun editPhone(text: String) {
        // Input is capped at 16 characters, and any shown error clears as soon as the user types.
        mutableState.update { it.copy(phoneInput = text.take(MAX_PHONE_INPUT), error = null) }
    }

    /**
     * With codeLength 5, a converted string of eight digits keeps its first five, which makes
     * canVerify true at once.
     */
    fun editCode(text: String) {
        // Цифры приводятся к ASCII и обрезаются до ожидаемой длины кода.
        mutableState.update { it.copy(code = asciiDigits(text).take(it.codeLength), error = null) }
    }

    /** «Изменить номер» на шаге кода — сброс на шаг телефона. */
    fun changePhone() {
        // phoneInput is kept so the user edits the previous number, and the countdown is dropped
        // so it does not carry over.
        mutableState.update {
            it.copy(step = LoginStep.Phone, code = "", secondsLeft = 0, error = null)
        }
    }

    fun sendCode() {
        val current = mutableState.value
        // A repeated tap while a request is running is ignored.
        if (current.busy) return
        // На шаге кода телефон уже нормализован; на шаге телефона —
        // нормализуем сырой ввод.
        val phone = if (current.step == LoginStep.Code) {
            current.phone
        } else {
            normalizePhone(current.phoneInput)
        }
        // A null from normalizePhone sends no request and leaves the step unchanged.
        if (phone == null) {
            mutableState.update { it.copy(error = LoginError.PhoneInvalid) }
            return
        }
        // busy is set synchronously before launching, so all three can* flags are false for the
        // whole call.
        mutableState.update { it.copy(busy = true, error = null) }
        viewModelScope.launch {
            val result = try {
                source.requestCode(phone)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                null
            }
            // The lambda reads the latest state st, not current, because edits may happen during
            // the call. For RateLimited the countdown only grows: with 10 seconds left and
            // retryAfterSeconds 30 it becomes 30, and a null retry keeps 10.
            mutableState.update { st ->
                when (result) {
                    is RequestResult.Sent -> st.copy(
                        busy = false,
                        step = LoginStep.Code,
                        phone = phone,
                        code = "",
                        codeLength = result.challenge.codeLength,
                        secondsLeft = result.challenge.resendAfterSeconds,
                    )
                    // A rejected number returns to the phone step, even when this was a resend.
                    RequestResult.PhoneInvalid -> st.copy(
                        busy = false,
                        step = LoginStep.Phone,
                        error = LoginError.PhoneInvalid,
                    )
                    is RequestResult.RateLimited -> st.copy(
                        busy = false,
                        error = LoginError.RateLimited,
                        secondsLeft = maxOf(st.secondsLeft, result.retryAfterSeconds ?: 0),
                    )
                    null -> st.copy(busy = false, error = LoginError.Offline)
                }
            }
        }
    }

    fun verify() {
        val current = mutableState.value
        // canVerify already includes !busy.
        if (!current.canVerify) return
        mutableState.update { it.copy(busy = true, error = null) }
        viewModelScope.launch {
            val result = try {
                // The phone and code are those captured in current when verify was called, not any
                // later edits.
                source.verifyCode(current.phone, current.code)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                null
            }
            mutableState.update { st ->
                when (result) {
                    is VerifyResult.LoggedIn -> st.copy(busy = false, done = true)
                    VerifyResult.WrongCode -> st.copy(busy = false, error = LoginError.WrongCode)
                    // Zeroing secondsLeft makes canResend true at once, so a new code can be
                    // requested without waiting.
                    VerifyResult.Expired -> st.copy(busy = false, secondsLeft = 0, error = LoginError.Expired)
                    is VerifyResult.Locked -> st.copy(busy = false, error = LoginError.Locked)
                    VerifyResult.Blocked -> st.copy(busy = false, error = LoginError.Blocked)
                    is VerifyResult.RateLimited -> st.copy(busy = false, error = LoginError.RateLimited)
                    null -> st.copy(busy = false, error = LoginError.Offline)
                }
            }
        }
    }

    /** Один тик таймера resend'а. */
    fun tick() {
        mutableState.update {
            // The count stops at zero, so extra ticks do nothing, and it moves only when tick is
            // called.
            if (it.secondsLeft > 0) it.copy(secondsLeft = it.secondsLeft - 1) else it
        }
    }

    /** Сброс состояния к начальному. */
    fun reset() {
        // Replaces the whole snapshot, clearing done, phone and the timer.
        mutableState.value = LoginUiState()
    }

    companion object {
        /** Потолок длины сырого ввода телефона. */
        const val MAX_PHONE_INPUT = 16
    }
}
