/*
 * Tracks the sign-in prompt and whether sign-in is open as Compose state, plus one pending action.
 * require runs the action at once, or stores it and sets a prompt title. accept opens sign-in and
 * keeps the action, while later and close drop it. loggedIn closes sign-in and runs the action
 * once.
 */
package store.client.feature.profile

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Гейт входа. Действия, для которых нужен профиль, несут в себе намерение, и после
 * входа оно выполняется.
 *
 * Намерение - это лямбда, а не сохранённый ключ.
 */
class LoginGate {
    var prompt: String? by mutableStateOf(null)
        private set
    var open: Boolean by mutableStateOf(false)
        private set

    /**
     * Only one action waits; a second require replaces the first.
     */
    private var pending: (() -> Unit)? = null

    /** Выполнить действие, если вход уже есть, иначе - показать запрос и запомнить намерение. */
    fun require(loggedIn: Boolean, title: String, action: () -> Unit) {
        if (loggedIn) {
            action()
        } else {
            pending = action
            prompt = title
        }
    }

    /** Открыть вход без пред-диалога. Намерения нет. */
    fun openLogin() {
        // An action left from an earlier prompt is dropped here.
        pending = null
        open = true
    }

    /** «Войти» в диалоге: открыть вход, сохранив намерение. */
    fun accept() {
        prompt = null
        open = true
    }

    /** «Позже» в диалоге: намерение забыто. */
    fun later() {
        prompt = null
        pending = null
    }

    /** Вход свернули ничем: намерение больше не ждёт. */
    fun close() {
        open = false
        pending = null
    }

    /** Вход закончился: выполняем то, ради чего он понадобился. */
    fun loggedIn() {
        open = false
        // Cleared before invoking, so an action that calls require again keeps its newly stored
        // action.
        val action = pending
        pending = null
        action?.invoke()
    }
}
