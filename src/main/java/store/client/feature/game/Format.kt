package store.client.feature.game

import java.util.Locale

import store.client.core.data.game.JalaliDate
import store.client.core.data.game.monthName
import store.client.core.designsystem.util.toPersianDigits

/** One-decimal score, with Persian digits and the Persian decimal separator. */
fun scoreText(score: Double): String =
    String.format(Locale.US, "%.1f", score).replace('.', '٫').toPersianDigits()

/** Size in whole megabytes (at least 1), Persian digits. */
fun megabytes(bytes: Long): String =
    (kotlin.math.max(1L, Math.round(bytes / 1_048_576.0))).toString().toPersianDigits()

/** A thousands-grouped count, Persian digits (e.g. ۲٬۵۸۴). */
fun count(n: Int): String =
    String.format(Locale.US, "%,d", n).replace(',', '٬').toPersianDigits()

/** The date as a Persian date line, e.g. "۲۵ مهر ۱۴۰۳". */
fun JalaliDate.text(): String =
    "${day.toString().toPersianDigits()} ${monthName()} ${year.toString().toPersianDigits()}"
