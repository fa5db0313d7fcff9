/*
 * Checks the calculation rules directly, using one Makkah location and the AdhanPrayerEngine. It
 * covers next-prayer selection, method angles and intervals, adjustments and rounding, rise and
 * set wording, and the edges of the crescent visibility zones. It also compares sun and moon times
 * with published values and checks the canonical JSON and geohash encoders used for hilal reports.
 * day() and ishaGap() share the location and a default date, so most tests differ only in their
 * CalcConfig.
 */
package site.bribetra.sakan

import com.batoulapps.adhan.CalculationMethod
import com.batoulapps.adhan.Coordinates
import com.batoulapps.adhan.PrayerTimes
import com.batoulapps.adhan.data.DateComponents
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import site.bribetra.sakan.data.SavedLocation
import site.bribetra.sakan.engine.AdhanPrayerEngine
import site.bribetra.sakan.engine.CalcConfig
import site.bribetra.sakan.engine.CalcMethod
import site.bribetra.sakan.engine.CosinekittyAstroEngine
import site.bribetra.sakan.engine.CrescentCriteria
import site.bribetra.sakan.engine.CrescentEngine
import site.bribetra.sakan.engine.DaySchedule
import site.bribetra.sakan.engine.EventKind
import site.bribetra.sakan.engine.GeoPoint
import site.bribetra.sakan.engine.NextEventRule
import site.bribetra.sakan.engine.NextEventRule.DayLabel
import site.bribetra.sakan.engine.NextEventRule.Result
import site.bribetra.sakan.engine.OdehZone
import site.bribetra.sakan.engine.PrayerName
import site.bribetra.sakan.engine.SkyEvent
import site.bribetra.sakan.engine.YallopZone
import site.bribetra.sakan.hilal.Canonical
import site.bribetra.sakan.hilal.Geohash
import site.bribetra.sakan.logic.TodayComputer

/** The rules the jobs rest on, without Android. */
class RulesTest {
    /**
     * The Asia/Riyadh zone is used both to compute and to read times, so every expected clock
     * value is local Makkah time.
     */
    private val makkah = SavedLocation("Makkah", null, 21.4225, 39.8262, "Asia/Riyadh")
    private val engine = AdhanPrayerEngine()

    private fun day(c: CalcConfig, date: LocalDate = LocalDate.of(2024, 6, 1)) = engine.daySchedule(makkah.point, date, makkah.zone, c)

    /**
     * Minutes from Maghrib to Isha; because times are rounded to the minute, the gap is always a
     * whole number.
     */
    private fun ishaGap(d: DaySchedule) = Duration.between(d.timeOf(PrayerName.MAGHRIB), d.timeOf(PrayerName.ISHA)).toMinutes()

    @Test fun nextPrayerForAFixedInstantAndTomorrowsFajrAfterIsha() {
        val config = CalcConfig(method = CalcMethod.UMM_AL_QURA)
        // At noon the next prayer is Dhuhr at its own tile time; at 23:30, after Isha, it wraps to
        // Fajr dated the next day.
        val noon = TodayComputer.compute(makkah, config, ZonedDateTime.of(2024, 6, 1, 12, 0, 0, 0, makkah.zone))
        assertEquals(PrayerName.DHUHR, noon.nextName)
        assertEquals(noon.schedule.timeOf(PrayerName.DHUHR), noon.nextTime)
        val late = TodayComputer.compute(makkah, config, ZonedDateTime.of(2024, 6, 1, 23, 30, 0, 0, makkah.zone))
        assertEquals(PrayerName.FAJR, late.nextName)
        assertEquals(LocalDate.of(2024, 6, 2), late.nextTime!!.toLocalDate())
    }

    @Test fun customAnglesAndTheFixedIshaInterval() {
        val custom = day(CalcConfig(method = CalcMethod.CUSTOM))
        // A 15° Fajr angle gives a later Fajr than CUSTOM's default, so that default is steeper
        // than 15°.
        assertTrue(day(CalcConfig(method = CalcMethod.CUSTOM, fajrAngleOverride = 15.0)).timeOf(PrayerName.FAJR).isAfter(custom.timeOf(PrayerName.FAJR)))
        // Umm al-Qura's own 90 min interval gives way to an Isha angle; a set interval wins over both.
        assertEquals(90, ishaGap(day(CalcConfig(method = CalcMethod.UMM_AL_QURA))))
        assertNotEquals(90, ishaGap(day(CalcConfig(method = CalcMethod.UMM_AL_QURA, ishaAngleOverride = 17.0))))
        // With Muslim World League, both an Isha angle and a 75 min interval are set, and the gap
        // is exactly 75.
        assertEquals(75, ishaGap(day(CalcConfig(method = CalcMethod.MUSLIM_WORLD_LEAGUE, ishaAngleOverride = 17.0, ishaIntervalMin = 75))))
    }

    @Test fun ummAlQuraIshaIsThirtyLaterInRamadanOnly() {
        val ramadan = LocalDate.of(2025, 3, 10)
        // 10 March 2025 lies in Ramadan, giving 90 + 30 = 120 minutes; turning the flag off, or
        // using 10 April, keeps 90.
        assertEquals(120, ishaGap(day(CalcConfig(method = CalcMethod.UMM_AL_QURA), ramadan)))
        assertEquals(90, ishaGap(day(CalcConfig(method = CalcMethod.UMM_AL_QURA, ummAlQuraRamadanIsha30 = false), ramadan)))
        assertEquals(90, ishaGap(day(CalcConfig(method = CalcMethod.UMM_AL_QURA), LocalDate.of(2025, 4, 10))))
    }

    @Test fun adjustmentsComeAfterRoundingToTheNearestMinute() {
        val plain = day(CalcConfig())
        // A 5 minute Dhuhr adjustment moves the rounded time by exactly 5 minutes.
        assertEquals(plain.timeOf(PrayerName.DHUHR).plusMinutes(5), day(CalcConfig(methodAdjustmentsMin = mapOf(PrayerName.DHUHR to 5))).timeOf(PrayerName.DHUHR))
        // Raw, unrounded times from the adhan library with Muslim World League parameters, used as
        // the reference.
        val raw = PrayerTimes(Coordinates(makkah.lat, makkah.lon), DateComponents(2024, 6, 1), CalculationMethod.MUSLIM_WORLD_LEAGUE.parameters)
        for ((name, date) in listOf(PrayerName.FAJR to raw.fajr, PrayerName.ASR to raw.asr, PrayerName.ISHA to raw.isha)) {
            val t = date.toInstant().atZone(makkah.zone)
            // The expected value rounds half up to the minute, so 04:12:30 becomes 04:13 and
            // 04:12:29 stays 04:12; this also requires the default CalcConfig to match Muslim
            // World League for these prayers.
            assertEquals(t.truncatedTo(ChronoUnit.MINUTES).plusMinutes(if (t.second >= 30) 1L else 0L), plain.timeOf(name))
        }
    }

    @Test fun nextEventRule() {
        val now = ZonedDateTime.of(2024, 6, 1, 12, 0, 0, 0, makkah.zone)
        val set = SkyEvent(EventKind.SET, now.plusHours(6))
        val rise = SkyEvent(EventKind.RISE, now.plusHours(18))
        // From unordered events, the set 6 h ahead is chosen over the rise 18 h ahead and the rise
        // exactly at now, and it is labelled TODAY.
        assertEquals(Result.Timed(EventKind.SET, set.time, DayLabel.TODAY), NextEventRule.compute(listOf(rise, set, SkyEvent(EventKind.RISE, now)), now, true))
        // With the body down, a rise at noon plus 18 h reads as tomorrow 06:00.
        assertEquals("rises tomorrow 06:00", NextEventRule.formatEnglish(NextEventRule.compute(listOf(rise), now, false)))
        // No events while the body is up yields AllDayUp with no time.
        assertEquals(Result.AllDayUp(null), NextEventRule.compute(emptyList(), now, true))
        // A rise three days away, on 4 June, is worded as a date instead of a clock time.
        assertEquals("down until 4 Jun", NextEventRule.formatEnglish(NextEventRule.compute(listOf(SkyEvent(EventKind.RISE, now.plusDays(3))), now, false)))
    }

    @Test fun crescentZonesAtTheirBounds() {
        // Each pair straddles a zone edge. 0.216 is still B, so A starts strictly above it, and
        // -0.293 already counts as F. For the other criterion, 5.65 is already A and -0.96 still
        // C, so those bounds are inclusive.
        assertEquals(YallopZone.B, CrescentCriteria.yallopZone(0.216))
        assertEquals(YallopZone.A, CrescentCriteria.yallopZone(0.2161))
        assertEquals(YallopZone.F, CrescentCriteria.yallopZone(-0.293))
        assertEquals(YallopZone.E, CrescentCriteria.yallopZone(-0.2929))
        assertEquals(OdehZone.A, CrescentCriteria.odehZone(5.65))
        assertEquals(OdehZone.B, CrescentCriteria.odehZone(5.6499))
        assertEquals(OdehZone.C, CrescentCriteria.odehZone(-0.96))
        assertEquals(OdehZone.D, CrescentCriteria.odehZone(-0.9601))
    }

    @Test fun sunAndMoonAgreeWithTheAlmanac() {
        val astro = CosinekittyAstroEngine()
        val london = ZoneId.of("Europe/London")
        // 20 June 2024, London: sunrise 04:43, sunset 21:21 (BST).
        val sun = astro.sunTimes(GeoPoint(51.5074, -0.1278), LocalDate.of(2024, 6, 20), london)
        // Allows three minutes either way around the given local time on 20 June in London.
        fun near(expected: String, t: ZonedDateTime?) =
            assertTrue("$t", Duration.between(ZonedDateTime.of(LocalDate.of(2024, 6, 20), java.time.LocalTime.parse(expected), london), t).abs().toMinutes() <= 3)
        near("04:43", sun.sunrise)
        near("21:21", sun.sunset)
        // New moon of 8 April 2024 at 18:21 UTC.
        val q = astro.nextMoonPhases(ZonedDateTime.of(2024, 4, 3, 0, 0, 0, 0, ZoneOffset.UTC), ZoneOffset.UTC, 1).single()
        // Kind 0 is the new moon; it is the first phase after 3 April, and it must fall within 3
        // minutes of the stated instant.
        assertEquals(0, q.kind)
        assertTrue(Duration.between(ZonedDateTime.of(2024, 4, 8, 18, 21, 0, 0, ZoneOffset.UTC), q.time).abs().toMinutes() <= 3)
    }

    @Test fun theCrescentTheEveningAfterANewMoon() {
        // New moon 8 April 2024 18:21 UTC; Makkah's sunset on the 9th is about 21 hours later.
        val info = CrescentEngine.forEvening(makkah.point, LocalDate.of(2024, 4, 9), makkah.zone)!!
        assertTrue(info.observable)
        // An age of 20 to 23 hours fits a sunset about 21 h after conjunction; the best viewing
        // time must fall between sunset and moonset.
        assertTrue(info.ageHours in 20.0..23.0)
        assertTrue(info.lagMinutes in 20.0..120.0)
        assertTrue(info.bestTime.isAfter(info.sunset) && info.bestTime.isBefore(info.moonset))
    }

    @Test fun canonicalEncodingIgnoresInsertionOrder() {
        // The two maps hold the same entries in different insertion order, including an escaped
        // quote, a boolean and a null.
        val a = linkedMapOf<String, Any?>("b" to 1, "a" to listOf("x\"y", true), "c" to null)
        val b = linkedMapOf<String, Any?>("c" to null, "a" to listOf("x\"y", true), "b" to 1)
        assertArrayEquals(Canonical.bytes(a), Canonical.bytes(b))
        // Keys come out sorted, with no spaces, the quote kept escaped and the null written out.
        assertEquals("""{"a":["x\"y",true],"b":1,"c":null}""", String(Canonical.bytes(a)))
    }

    @Test fun geohashOfAKnownPoint() {
        assertEquals("u4pruydqqvj", Geohash.encode(57.64911, 10.40744, 11))
        // Without a length argument the result is the five-character prefix of the 11-character
        // hash, so the default length is 5.
        assertEquals("u4pru", Geohash.encode(57.64911, 10.40744))
    }
}
