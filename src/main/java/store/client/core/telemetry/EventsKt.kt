@file:JvmName("EventsKt")

package store.client.core.telemetry

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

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
