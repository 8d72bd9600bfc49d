/*
 * Maps an Android API level to its release version string, or null for any unmapped level.
 */
package store.client.core.data.game

/**
 * API level → читаемая версия Android (только значения, не UI-строки).
 * 34 → "14". Неизвестный уровень → null.
 */
fun androidVersionOf(api: Int): String? = when (api) {
    21 -> "5"; 22 -> "5.1"; 23 -> "6"; 24 -> "7"; 25 -> "7.1"
    26 -> "8"; 27 -> "8.1"; 28 -> "9"; 29 -> "10"; 30 -> "11"
    31 -> "12"; 32 -> "12L"; 33 -> "13"; 34 -> "14"; 35 -> "15"
    // Levels above 36 or below 21 fall through to null.
    36 -> "16"
    else -> null
}
