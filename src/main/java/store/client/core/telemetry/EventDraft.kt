package store.client.core.telemetry

import kotlinx.serialization.json.JsonElement

/**
 * Черновик события: то, что строится фабриками событий. Ещё не имеет
 * `eventId`/`ts` и прочих полей, добавляемых при постановке в очередь.
 *
 * @property name имя события.
 * @property gameId id игры, если событие касается конкретной игры.
 * @property versionCode версия игры, если известна.
 * @property params параметры события в виде JSON-значений. Значения с `null` выкидываются
 *   ещё на этапе построения события.
 */
data class EventDraft(
    val name: EventName,
    val gameId: String? = null,
    val versionCode: Long? = null,
    val params: Map<String, JsonElement> = emptyMap(),
)
