/*
 * A date of the Solar Hijri (Jalali) calendar, the one the UI shows, converted from a Gregorian
 * date by the 33-year cycle arithmetic of that calendar.
 */
package store.client.core.data.game

data class JalaliDate(val year: Int, val month: Int, val day: Int)

private val gregorianDaysBeforeMonth = intArrayOf(0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334)

/** The Jalali date of the Gregorian [gregorianYear]-[month]-[day]. */
fun jalaliOf(gregorianYear: Int, month: Int, day: Int): JalaliDate {
    val leapYearBase = if (month > 2) gregorianYear + 1 else gregorianYear
    var days = 355666 + 365 * gregorianYear + (leapYearBase + 3) / 4 - (leapYearBase + 99) / 100 +
        (leapYearBase + 399) / 400 + day + gregorianDaysBeforeMonth[month - 1]
    var year = -1595 + 33 * (days / 12053)
    days %= 12053
    year += 4 * (days / 1461)
    days %= 1461
    if (days > 365) {
        year += (days - 1) / 365
        days = (days - 1) % 365
    }
    // The first six months have 31 days, the next five 30, and Esfand 29 or 30.
    return if (days < 186) JalaliDate(year, 1 + days / 31, 1 + days % 31)
    else JalaliDate(year, 7 + (days - 186) / 30, 1 + (days - 186) % 30)
}

private val persianMonthNames = listOf(
    "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
    "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند",
)

/** The Persian name of this date's month. */
fun JalaliDate.monthName(): String = persianMonthNames[month - 1]
