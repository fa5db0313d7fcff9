package site.bribetra.sakan.engine

import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime

/** A computed day: prayer times, optional night markers and the Hijri date. */
data class DaySchedule(
    val date: LocalDate,
    val zone: ZoneId,
    val times: Map<PrayerName, ZonedDateTime>,
    val middleOfNight: ZonedDateTime?,
    val lastThirdOfNight: ZonedDateTime?,
    val hijri: HijriDate,
) {
    /**
     * Throws NoSuchElementException when the prayer has no entry in the times map, unlike
     * nextAfter, which skips missing entries.
     */
    fun timeOf(p: PrayerName): ZonedDateTime = times.getValue(p)

    /** The next prayer strictly after [now] within this schedule, or null if all have passed. */
    fun nextAfter(now: ZonedDateTime): PrayerName? =
        PrayerName.entries
            .filter { times[it]?.isAfter(now) == true }
            .minByOrNull { times.getValue(it) }
}
