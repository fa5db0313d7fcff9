/*
 * Carries everything the Today screen shows for one location and date, as built by
 * TodayComputer.compute. It also derives display text and day fractions from the stored fields.
 */
package site.bribetra.sakan.logic

import java.time.LocalDate
import java.time.ZonedDateTime

import site.bribetra.sakan.data.SavedLocation
import site.bribetra.sakan.engine.DaySchedule
import site.bribetra.sakan.engine.HijriDate
import site.bribetra.sakan.engine.MoonInfo
import site.bribetra.sakan.engine.NextEventRule
import site.bribetra.sakan.engine.PrayerName
import site.bribetra.sakan.engine.SunTimes

/** Content for the Today screen. */
data class TodayData(
    val location: SavedLocation,
    val date: LocalDate,
    val schedule: DaySchedule,
    val nextName: PrayerName?,
    val nextTime: ZonedDateTime?,
    val sun: SunTimes,
    val moon: MoonInfo,
    val sunLine: NextEventRule.Result,
    val moonLine: NextEventRule.Result,
    val moonriseToday: ZonedDateTime?,
    val moonsetToday: ZonedDateTime?,
    /** Fractional-day [0,1] intervals (location local TZ) when the Moon is up. */
    val moonUpIntervals: List<Pair<Float, Float>>,
    val hijri: HijriDate,
) {
    /** English text of the next sun and moon events. */
    val sunLineText: String get() = NextEventRule.formatEnglish(sunLine)
    /**
     * Like sunLineText, this is formatted again on every read rather than stored.
     */
    val moonLineText: String get() = NextEventRule.formatEnglish(moonLine)

    /**
     * Uses the same local-day scale as moonUpIntervals, so a time can be placed on that 0..1 axis.
     * Example: 06:00 in the location's zone gives 0.25, and null gives null.
     */
    fun frac(t: ZonedDateTime?): Float? = t?.withZoneSameInstant(location.zone)
        ?.let { it.toLocalTime().toSecondOfDay() / 86400f }
}
