/*
 * Builds EventDraft values, one factory per event: each sets its EventName, adds gameId and
 * versionCode when the event concerns a game, and passes its named values to params, which drops
 * nulls and turns strings, numbers and booleans into JSON primitives. Enum arguments go in as
 * their wire strings, never as enum names. An optional argument left null vanishes from the map
 * rather than appearing as JSON null. For example, downloadFailed(id, 5, Timeout, 503) yields only
 * reason "timeout", because takeIf turns httpStatus into null and params then drops it.
 */
package store.client.core.telemetry

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Фабрики событий. Каждая фабрика добавляет только поля своего события.
 *
 * [DownloadFailedReason.HttpError] разрешает `httpStatus` только под этим кодом.
 */
object Events {
    // Открытие store и обновления.
    fun storeOpen(cold: Boolean, fromNotification: Boolean) = EventDraft(
        EventName.StoreOpen,
        params = params(
            "cold" to cold,
            "fromNotification" to fromNotification,
        ),
    )

    /**
     * count is sent unchanged; a zero count is kept, since params drops only null values.
     */
    fun updateAvailable(count: Int) = EventDraft(
        EventName.UpdateAvailable,
        params = params("count" to count),
    )

    /**
     * Neither argument is nullable, so bulk and count are always both present in params.
     */
    fun updateInstallClick(bulk: Boolean, count: Int) = EventDraft(
        EventName.UpdateInstallClick,
        params = params(
            "bulk" to bulk,
            "count" to count,
        ),
    )

    // Воронка / просмотры.
    fun gameImpression(gameId: String, surface: Surface, position: Int) = EventDraft(
        EventName.GameImpression,
        gameId = gameId,
        params = params(
            "surface" to surface.wire,
            "position" to position,
        ),
    )

    /**
     * Unlike gameImpression, source is a raw caller string rather than a Surface wire value, so
     * its set of values is not fixed here.
     */
    fun gameView(gameId: String, source: String) = EventDraft(
        EventName.GameView,
        gameId = gameId,
        params = params("source" to source),
    )

    // Загрузка (успех).
    fun installClick(gameId: String, versionCode: Long, update: Boolean, surface: Surface) = EventDraft(
        EventName.InstallClick,
        gameId = gameId,
        versionCode = versionCode,
        params = params(
            "action" to if (update) "update" else "install",
            "surface" to surface.wire,
        ),
    )

    /**
     * sizeBytes goes into params as a JSON number and resumed as a boolean; versionCode stays on
     * the draft itself, not in params.
     */
    fun downloadStart(gameId: String, versionCode: Long, sizeBytes: Long, resumed: Boolean) = EventDraft(
        EventName.DownloadStart,
        gameId = gameId,
        versionCode = versionCode,
        params = params(
            "sizeBytes" to sizeBytes,
            "resumed" to resumed,
        ),
    )

    /**
     * The factory computes neither value; the caller's durationMs and retries go straight into
     * params, so a retries of 0 is sent as 0.
     */
    fun downloadComplete(gameId: String, versionCode: Long, durationMs: Long, retries: Int) = EventDraft(
        EventName.DownloadComplete,
        gameId = gameId,
        versionCode = versionCode,
        params = params(
            "durationMs" to durationMs,
            "retries" to retries,
        ),
    )

    /** [httpStatus] добавляется только при [reason] == [DownloadFailedReason.HttpError]. */
    fun downloadFailed(
        gameId: String,
        versionCode: Long,
        reason: DownloadFailedReason,
        httpStatus: Int? = null,
    ) = EventDraft(
        EventName.DownloadFailed,
        gameId = gameId,
        versionCode = versionCode,
        params = params(
            "reason" to reason.wire,
            // Параметр допускается только под этим кодом.
            "httpStatus" to httpStatus.takeIf { reason == DownloadFailedReason.HttpError },
        ),
    )

    /**
     * durationMs is the only param; success carries no reason field.
     */
    fun verifyOk(gameId: String, versionCode: Long, durationMs: Long) = EventDraft(
        EventName.VerifyOk,
        gameId = gameId,
        versionCode = versionCode,
        params = params("durationMs" to durationMs),
    )

    /**
     * reason becomes its wire string, so the params map always holds exactly one key.
     */
    fun verifyFailed(gameId: String, versionCode: Long, reason: VerifyFailedReason) = EventDraft(
        EventName.VerifyFailed,
        gameId = gameId,
        versionCode = versionCode,
        params = params("reason" to reason.wire),
    )

    /**
     * Passes no params, so the draft keeps the default empty map.
     */
    fun installPromptShown(gameId: String, versionCode: Long) = EventDraft(
        EventName.InstallPromptShown,
        gameId = gameId,
        versionCode = versionCode,
    )

    /**
     * durationMs is passed through unchanged; the factory does no range check on it.
     */
    fun installSuccess(gameId: String, versionCode: Long, durationMs: Long) = EventDraft(
        EventName.InstallSuccess,
        gameId = gameId,
        versionCode = versionCode,
        params = params("durationMs" to durationMs),
    )

    // Ошибки / отмены.
    fun installFailed(
        gameId: String,
        versionCode: Long,
        reason: InstallFailedReason,
        systemStatus: Int? = null,
    ) = EventDraft(
        EventName.InstallFailed,
        gameId = gameId,
        versionCode = versionCode,
        params = params(
            "reason" to reason.wire,
            "systemStatus" to systemStatus,
        ),
    )

    /**
     * reason becomes an InstallCancelledReason wire string; unlike installFailed, no status code
     * is carried.
     */
    fun installCancelled(gameId: String, versionCode: Long, reason: InstallCancelledReason) = EventDraft(
        EventName.InstallCancelled,
        gameId = gameId,
        versionCode = versionCode,
        params = params("reason" to reason.wire),
    )

    /**
     * delayMs goes through unchanged; this factory measures no timing itself.
     */
    fun firstOpen(gameId: String, versionCode: Long, delayMs: Long) = EventDraft(
        EventName.FirstOpen,
        gameId = gameId,
        versionCode = versionCode,
        params = params("delayMs" to delayMs),
    )

    // Качество поиска.
    fun search(queryLength: Int, resultCount: Int) = EventDraft(
        EventName.Search,
        params = params(
            "queryLength" to queryLength,
            "resultCount" to resultCount,
        ),
    )

    /**
     * Only the query length is sent, never the query text, the same as in search.
     */
    fun searchNoResult(queryLength: Int) = EventDraft(
        EventName.SearchNoResult,
        params = params("queryLength" to queryLength),
    )

    // Отзывы.
    fun reviewSubmitted(gameId: String, rating: Int, hasText: Boolean, edit: Boolean) = EventDraft(
        EventName.ReviewSubmitted,
        gameId = gameId,
        params = params(
            "rating" to rating,
            "hasText" to hasText,
            "edit" to edit,
        ),
    )

    // Вход.
    fun loginSuccess(isNewUser: Boolean) = EventDraft(
        EventName.LoginSuccess,
        params = params("isNewUser" to isNewUser),
    )

    /**
     * step and code are both non-null, so both keys are always sent as JSON strings.
     */
    fun loginFailed(step: String, code: String) = EventDraft(
        EventName.LoginFailed,
        params = params(
            "step" to step,
            "code" to code,
        ),
    )
}

/**
 * Собирает набор параметров события: выкидывает значения `null` и
 * сериализует `String`/`Number`/`Boolean` в соответствующий JSON-примитив. Значения любого другого
 * типа становятся JSON `null`.
 */
internal fun params(vararg pairs: Pair<String, Any?>): Map<String, JsonElement> =
    pairs.filter { it.second != null }.associate { (key, value) ->
        key to when (value) {
            is String -> JsonPrimitive(value)
            is Number -> JsonPrimitive(value)
            is Boolean -> JsonPrimitive(value)
            else -> JsonNull
        }
    }

/** Кодирует набор параметров события в JSON-объект, сохраняя ключи. */
fun Map<String, JsonElement>.toJsonObject(): JsonObject = JsonObject(this)
