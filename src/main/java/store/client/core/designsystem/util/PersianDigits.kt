/*
 * Rewrites ASCII digits as Persian digits, leaving other characters unchanged.
 */
package store.client.core.designsystem.util

private const val PERSIAN_ZERO = '۰'

fun String.toPersianDigits(): String = buildString(length) {
    for (ch in this@toPersianDigits) {
        // For example, '3' becomes PERSIAN_ZERO + 3.
        append(if (ch in '0'..'9') PERSIAN_ZERO + (ch - '0') else ch)
    }
}

fun Int.toPersianDigits(): String = toString().toPersianDigits()
