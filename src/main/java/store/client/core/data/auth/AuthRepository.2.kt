/*
 * Converts typed input to ASCII digits by offsetting Persian and Arabic-Indic digits from their
 * zero character; asciiDigits drops every other character, while normalizePhone rejects unknown
 * ones and reshapes the rest into an 11-digit local mobile number.
 */
package store.client.core.data.auth

private const val EXPIRY_MARGIN_MILLIS = 30_000L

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
