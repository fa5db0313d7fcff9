/*
 * Computes one day's prayer schedule with the Adhan library and converts Gregorian dates to Hijri
 * with java.time's HijrahChronology. daySchedule builds CalculationParameters from CalcConfig,
 * runs PrayerTimes and SunnahTimes for the coordinates and date, then moves each instant into the
 * requested zone and rounds it to the minute. The Hijri date, shifted by the configured day
 * offset, is computed before Isha because the Umm al-Qura Ramadan rule depends on it. Isha gets
 * that optional 30 minutes first, and each prayer then gets its per-prayer minute adjustment,
 * while the night markers are only rounded.
 */
package site.bribetra.sakan.engine

import com.batoulapps.adhan.CalculationMethod
import com.batoulapps.adhan.CalculationParameters
import com.batoulapps.adhan.Coordinates
import com.batoulapps.adhan.HighLatitudeRule
import com.batoulapps.adhan.PrayerTimes
import com.batoulapps.adhan.SunnahTimes
import com.batoulapps.adhan.data.DateComponents
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.chrono.HijrahChronology
import java.time.temporal.ChronoField
import java.time.temporal.ChronoUnit
import java.util.Date

/**
 * PrayerEngine backed by the Adhan library.
 *
 * Tehran and Turkey are built here from explicit Fajr/Isha angles with CalculationMethod.OTHER.
 * Angle overrides and a fixed Isha interval are applied on top of the method parameters.
 * methodAdjustmentsMin are added to the computed prayer minute afterwards.
 */
class AdhanPrayerEngine : PrayerEngine {

    override fun daySchedule(loc: GeoPoint, date: LocalDate, zone: ZoneId, config: CalcConfig): DaySchedule {
        val params = buildParams(config)
        val coords = Coordinates(loc.latitude, loc.longitude)
        val dc = DateComponents(date.year, date.monthValue, date.dayOfMonth)
        val pt = PrayerTimes(coords, dc, params)
        val sun = SunnahTimes(pt)

        // Converts a library Date into the requested zone and rounds it, so 05:12:30 becomes 05:13
        // and 05:12:29 becomes 05:12; a null time stays null.
        fun raw(d: Date?) = d?.toInstant()?.atZone(zone)?.let(::roundToMinute)

        val hijri = hijriFor(date, config.hijriDayOffset)

        // Umm al-Qura: Isha 30 minutes later in Ramadan when enabled.
        var isha = raw(pt.isha)
        // The Ramadan check uses the offset-shifted Hijri date, and the extra 30 minutes stacks
        // with any ISHA adjustment below: 19:52 becomes 20:22, and a +2 adjustment then gives
        // 20:24.
        if (config.method == CalcMethod.UMM_AL_QURA && config.ummAlQuraRamadanIsha30 && hijri.isRamadan()) {
            isha = isha?.plusMinutes(30L)
        }

        // Each entry needs a non-null time; a null from the library makes the !! throw, and the
        // whole schedule fails.
        val prayer = mapOf(
            PrayerName.FAJR to adjust(config, PrayerName.FAJR, raw(pt.fajr))!!,
            PrayerName.SUNRISE to adjust(config, PrayerName.SUNRISE, raw(pt.sunrise))!!,
            PrayerName.DHUHR to adjust(config, PrayerName.DHUHR, raw(pt.dhuhr))!!,
            PrayerName.ASR to adjust(config, PrayerName.ASR, raw(pt.asr))!!,
            PrayerName.MAGHRIB to adjust(config, PrayerName.MAGHRIB, raw(pt.maghrib))!!,
            PrayerName.ISHA to adjust(config, PrayerName.ISHA, isha)!!
        )

        return DaySchedule(
            date = date,
            zone = zone,
            times = prayer,
            middleOfNight = raw(sun.middleOfTheNight),
            lastThirdOfNight = raw(sun.lastThirdOfTheNight),
            hijri = hijri
        )
    }

    override fun hijriFor(date: LocalDate, dayOffset: Int): HijriDate {
        // A positive offset moves the Hijri date later and a negative one earlier, so -1 reports
        // the Hijri day of the previous Gregorian date.
        val base = LocalDate.from(date).plusDays(dayOffset.toLong())
        val hj = HijrahChronology.INSTANCE.date(base)
        return HijriDate(
            hj.get(ChronoField.DAY_OF_MONTH),
            hj.get(ChronoField.MONTH_OF_YEAR),
            hj.get(ChronoField.YEAR)
        )
    }

    /**
     * A prayer missing from the map gets 0 minutes, while FAJR mapped to -2 turns 05:13 into
     * 05:11.
     */
    private fun adjust(config: CalcConfig, name: PrayerName, zdt: ZonedDateTime?) =
        zdt?.plusMinutes((config.methodAdjustmentsMin[name] ?: 0).toLong())

    /** Rounds to the nearest whole minute (30 seconds and more round up). */
    private fun roundToMinute(zdt: ZonedDateTime): ZonedDateTime {
        val truncated = zdt.truncatedTo(ChronoUnit.MINUTES)
        return if (zdt.second >= 30) truncated.plusMinutes(1L) else truncated
    }

    private fun buildParams(c: CalcConfig): CalculationParameters {
        val p = when (c.method) {
            CalcMethod.MUSLIM_WORLD_LEAGUE -> CalculationMethod.MUSLIM_WORLD_LEAGUE.getParameters()
            CalcMethod.EGYPTIAN -> CalculationMethod.EGYPTIAN.getParameters()
            CalcMethod.KARACHI -> CalculationMethod.KARACHI.getParameters()
            CalcMethod.UMM_AL_QURA -> CalculationMethod.UMM_AL_QURA.getParameters()
            CalcMethod.DUBAI -> CalculationMethod.DUBAI.getParameters()
            CalcMethod.MOONSIGHTING_COMMITTEE -> CalculationMethod.MOON_SIGHTING_COMMITTEE.getParameters()
            CalcMethod.NORTH_AMERICA -> CalculationMethod.NORTH_AMERICA.getParameters()
            CalcMethod.KUWAIT -> CalculationMethod.KUWAIT.getParameters()
            CalcMethod.QATAR -> CalculationMethod.QATAR.getParameters()
            CalcMethod.SINGAPORE -> CalculationMethod.SINGAPORE.getParameters()
            // Explicit angles: Fajr 17.7°, Isha 14°.
            CalcMethod.TEHRAN -> CalculationParameters(17.7, 14.0, CalculationMethod.OTHER)
            // Explicit angles: Fajr 18°, Isha 17°.
            CalcMethod.TURKEY -> CalculationParameters(18.0, 17.0, CalculationMethod.OTHER)
            // A positive Isha interval selects the fixed-minute Isha constructor.
            CalcMethod.CUSTOM ->
                if (c.ishaIntervalMin > 0) CalculationParameters(c.fajrAngleOverride ?: 18.0, c.ishaIntervalMin, CalculationMethod.OTHER)
                else CalculationParameters(c.fajrAngleOverride ?: 18.0, c.ishaAngleOverride ?: 17.0, CalculationMethod.OTHER)
        }
        // Overrides run after the method's defaults, so they apply to every method. An Isha angle
        // clears any interval so that the angle is used. A positive ishaIntervalMin then sets the
        // interval again, so the interval wins when both are given.
        c.fajrAngleOverride?.let { p.fajrAngle = it }
        c.ishaAngleOverride?.let { p.ishaAngle = it; p.ishaInterval = 0 }
        if (c.ishaIntervalMin > 0) p.ishaInterval = c.ishaIntervalMin
        p.madhab = when (c.madhab) { Madhab.SHAFI -> com.batoulapps.adhan.Madhab.SHAFI
            Madhab.HANAFI -> com.batoulapps.adhan.Madhab.HANAFI }
        p.highLatitudeRule = when (c.highLatRule) {
            HighLatRule.MIDDLE_OF_NIGHT -> HighLatitudeRule.MIDDLE_OF_THE_NIGHT
            HighLatRule.SEVENTH_OF_NIGHT -> HighLatitudeRule.SEVENTH_OF_THE_NIGHT
            HighLatRule.TWILIGHT_ANGLE -> HighLatitudeRule.TWILIGHT_ANGLE
        }
        return p
    }
}
