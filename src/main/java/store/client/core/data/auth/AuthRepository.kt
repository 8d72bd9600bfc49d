/*
 * Holds the signed-in session: OTP verify saves a Session built from returned tokens, and
 * protected calls get their access token from validToken, which refreshes it under a mutex when it
 * is near expiry or was just rejected. The phone flow is non-null while a session exists.
 */
package store.client.core.data.auth

import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import store.client.core.data.updates.DeviceHeaders

/**
 * Источник авторизации. Владеет сессией, ротирует refresh, даёт верный access и sign-out.
 */
class AuthRepository(
    private val api: AuthApiCalls,
    private val device: () -> DeviceHeaders,
    private val store: SessionStore,
    private val nowMillis: () -> Long = System::currentTimeMillis,
) : LoginSource, Authorizer {

    /* рефреш токенов идёт строго по одному */
    private val refreshLock = Mutex()

    /**
     * Seeded from the stored session, so a restart keeps showing the signed-in phone.
     */
    private val mutablePhone = MutableStateFlow(store.load()?.phone)
    override val phone: StateFlow<String?> = mutablePhone.asStateFlow()

    /* --- вход по OTP --- */

    override suspend fun requestCode(phone: String): RequestResult {
        val reply = api.requestOtp(device(), phone)
        val otp = reply.body
        // A present body counts as sent whatever the status; only a missing body falls through to
        // status mapping.
        if (otp != null) return RequestResult.Sent(otp)
        return when (reply.status) {
            429 -> RequestResult.RateLimited(reply.retryAfterSeconds)
            422 -> RequestResult.PhoneInvalid
            else -> throw AuthException(reply.status)
        }
    }

    override suspend fun verifyCode(phone: String, code: String): VerifyResult {
        val reply = api.verifyOtp(device(), phone, code)
        // Expiry is stored as absolute time: expiresInSeconds 3600 at now 1,000,000 gives
        // 4,600,000.
        reply.body?.let { (tokens, newUser) ->
            store.save(
                Session(
                    phone = phone,
                    accessToken = tokens.accessToken,
                    refreshToken = tokens.refreshToken,
                    accessExpiresAtMillis = nowMillis() + tokens.expiresInSeconds * 1000L,
                )
            )
            mutablePhone.value = phone
            return VerifyResult.LoggedIn(newUser)
        }
        // A known server code wins over the HTTP status; unknown codes fall back to 422 as wrong
        // code and 429 as rate limit, and anything else throws.
        return when (reply.code) {
            "account_blocked" -> VerifyResult.Blocked
            "otp_attempts_exceeded" -> VerifyResult.Locked(reply.retryAfterSeconds)
            "otp_expired" -> VerifyResult.Expired
            "otp_invalid" -> VerifyResult.WrongCode
            else -> when (reply.status) {
                422 -> VerifyResult.WrongCode
                429 -> VerifyResult.RateLimited(reply.retryAfterSeconds)
                else -> throw AuthException(reply.status)
            }
        }
    }

    /* --- защищённые вызовы --- */

    /**
     * Вызов с access; на 401 — один рефреш и повтор. Никогда не по кругу.
     */
    override suspend fun <T> authorized(call: suspend (String) -> AuthReply<T>): AuthReply<T>? {
        val token = validToken(staleToken = null) ?: return null
        val first = call(token)
        // Non-401 replies, errors included, go back unchanged.
        if (first.status != 401) return first
        // Passing the rejected token forces a refresh even if its expiry looks fine; if another
        // call already rotated it, the stored token differs and is returned without refreshing
        // again.
        val retryToken = validToken(staleToken = token) ?: return null
        return call(retryToken)
    }

    /**
     * Failures become null, but cancellation is rethrown so it still propagates.
     */
    override suspend fun accessTokenOrNull(): String? =
        try {
            validToken(staleToken = null)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            null
        }

    /** Свежий access: не протух и не тот, что сервер уже отверг. */
    private suspend fun validToken(staleToken: String?): String? = refreshLock.withLock {
        // Reading inside the lock lets waiting callers see tokens another caller just rotated
        // instead of reusing the same refresh token.
        val current = store.load() ?: return null
        // Example: expiry 25,000 ms away is within the 30,000 ms skew, so it refreshes.
        val expiringSoon =
            current.accessToken == staleToken ||
                current.accessExpiresAtMillis - nowMillis() <= REFRESH_SKEW_MILLIS
        if (!expiringSoon) return current.accessToken

        val refreshed = api.refresh(device(), current.refreshToken)
        refreshed.body?.let { tokens ->
            store.save(
                current.copy(
                    accessToken = tokens.accessToken,
                    refreshToken = tokens.refreshToken,
                    accessExpiresAtMillis = nowMillis() + tokens.expiresInSeconds * 1000L,
                )
            )
            return tokens.accessToken
        }
        when (refreshed.status) {
            // Only a 401 ends the session; other statuses throw and keep it stored.
            401 -> {
                // refresh отвергнут — сессию сбрасываем
                store.clear()
                mutablePhone.value = null
                return null
            }
            else -> throw AuthException(refreshed.status)
        }
    }

    /** Полный sign-out: серверу best-effort, локально — всегда. */
    override suspend fun logout() {
        // Read before clearing so the server can still be given the refresh token. Taking the
        // refresh lock lets a refresh in flight finish first, so it cannot save its session after
        // the clear.
        val stored = refreshLock.withLock { store.load().also { store.clear() } }
        mutablePhone.value = null
        // Server errors are dropped; local sign-out has already happened.
        stored?.let { runCatching { api.logout(device(), it.refreshToken) } }
    }

    private companion object {
        /* рефрешим заранее, за 30 с до истечения */
        const val REFRESH_SKEW_MILLIS = 30_000L
    }
}

/*
 * Converts typed input to ASCII digits by offsetting Persian and Arabic-Indic digits from their
 * zero character; asciiDigits drops every other character, while normalizePhone rejects unknown
 * ones and reshapes the rest into an 11-digit local mobile number.
 */

/**
 * Coerces raw [input] to a clean, ASCII-digit string: keeps `0`-`9`, maps Persian
 * (U+06F0–U+06F9) and Arabic-Indic (U+0660–U+0669) digits to their ASCII values, and
 * drops everything else (spaces, dashes, etc.).
 */
internal fun asciiDigits(input: String): String = buildString {
    for (character in input) {
        // '۳' lies three code points above '۰', so '0'.code + 3 yields '3'.
        when (character) {
            in '۰'..'۹' -> append(('0'.code + (character.code - '۰'.code)).toChar())
            in '٠'..'٩' -> append(('0'.code + (character.code - '٠'.code)).toChar())
            in '0'..'9' -> append(character)
        }
    }
}

/**
 * Normalizes arbitrary user input into the canonical 11-digit `09XXXXXXXXX` phone number,
 * accepting Persian (U+06F0–U+06F9) or Arabic-Indic (U+0660–U+0669) digits as well as plain
 * ASCII, stripping common separators (spaces, dashes, ZWNJ/RLM/LRM marks), and accepting the
 * local `09…`, international `+98…`/`0098…`/`98…`, and bare 10-digit `9XXXXXXXXX` forms.
 * Returns `null` if [input] isn't a plausible mobile number.
 */
internal fun normalizePhone(input: String): String? {
    // The return null exits normalizePhone from inside this inline builder; '+' is kept only as
    // the first character.
    val stripped = buildString {
        for (character in input) {
            when (character) {
                in '۰'..'۹' -> append(('0'.code + (character.code - '۰'.code)).toChar())
                in '٠'..'٩' -> append(('0'.code + (character.code - '٠'.code)).toChar())
                in '0'..'9' -> append(character)
                '+' -> if (isEmpty()) append(character)
                ' ', '-', '\u200C', '\u200F', '\u200E' -> Unit
                else -> return null
            }
        }
    }
    // Example: "+98 912 123 4567" strips to "+989121234567", which becomes "09121234567".
    val local = when {
        stripped.startsWith("+98") -> "0" + stripped.removePrefix("+98")
        stripped.startsWith("0098") -> "0" + stripped.removePrefix("0098")
        // Only a 12-digit string counts as the bare 98 form; shorter ones fall through and fail
        // the final check.
        stripped.startsWith("98") && stripped.length == 12 -> "0" + stripped.removePrefix("98")
        // A bare mobile number `9XXXXXXXXX` (10 digits) is missing only the local zero.
        stripped.length == 10 && stripped.startsWith("9") -> "0$stripped"
        else -> stripped
    }
    // This also rejects a leading '+' that no prefix rule removed.
    return local.takeIf { it.length == 11 && it.startsWith("09") && it.all(Char::isDigit) }
}
