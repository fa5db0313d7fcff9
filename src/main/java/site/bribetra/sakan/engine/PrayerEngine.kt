package site.bribetra.sakan.engine

import java.time.LocalDate
import java.time.ZoneId

/**
 * The engine boundary: prayer schedules and Hijri dates are obtained only through
 * this interface.
 */
interface PrayerEngine {

    /**
     * A schedule is computed for one local date at one location, in the given zone and
     * configuration.
     */
    fun daySchedule(
        loc: GeoPoint,
        date: LocalDate,
        zone: ZoneId,
        config: CalcConfig,
    ): DaySchedule

    /**
     * Hijri date for [date]; [dayOffset] is the observer's Hijri-adjustment day offset.
     */
    fun hijriFor(
        date: LocalDate,
        dayOffset: Int,
    ): HijriDate
}
