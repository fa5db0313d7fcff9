/*
 * Builds the Today screen's data for one saved location at a given instant from the shared prayer
 * and astronomy engines. The instant is first moved into the location's zone, so today's date and
 * every engine query use local time. When today's schedule reports no further prayer, Fajr from
 * tomorrow's schedule is used instead. Moon rise, set and up spans come from one event search
 * started at local midnight, which upIntervals turns into day fractions.
 */
package site.bribetra.sakan.logic

import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime

import site.bribetra.sakan.data.SavedLocation
import site.bribetra.sakan.engine.CalcConfig
import site.bribetra.sakan.engine.EventKind
import site.bribetra.sakan.engine.PrayerName
import site.bribetra.sakan.engine.SkyBody
import site.bribetra.sakan.engine.SkyEvent
import site.bribetra.sakan.engine.NextEventRule

/** Computes the Today content from the engines. */
object TodayComputer {

    fun compute(location: SavedLocation, config: CalcConfig, now: ZonedDateTime): TodayData {
        val zone = location.zone
        // The conversion comes first because a device in another zone could fall on a different
        // calendar date than the location.
        val nowLocal = now.withZoneSameInstant(zone)
        val today = nowLocal.toLocalDate()

        val schedule = Engines.prayer.daySchedule(location.point, today, zone, config)
        // A null here sends control to the else branch, which fills both next fields from a
        // schedule for today plus one day.
        var nextName = schedule.nextAfter(nowLocal)
        val nextTime: ZonedDateTime?
        if (nextName != null) {
            nextTime = schedule.timeOf(nextName)
        } else {
            val tomorrow = Engines.prayer.daySchedule(location.point, today.plusDays(1), zone, config)
            nextName = PrayerName.FAJR
            nextTime = tomorrow.timeOf(PrayerName.FAJR)
        }

        val sun = Engines.astro.sunTimes(location.point, today, zone)
        val moon = Engines.astro.moonInfo(location.point, nowLocal)
        val sunEvents = Engines.astro.events(SkyBody.SUN, location.point, nowLocal, 3)
        val moonEvents = Engines.astro.events(SkyBody.MOON, location.point, nowLocal, 3)
        val sunLine = NextEventRule.compute(sunEvents, nowLocal, Engines.astro.isUp(SkyBody.SUN, location.point, nowLocal))
        val moonLine = NextEventRule.compute(moonEvents, nowLocal, moon.altitudeUp)

        // Moon rise, set and up intervals for today.
        val startOfDay = today.atStartOfDay(zone)
        // The search starts at midnight, not now, so rises and sets earlier today are included;
        // the first RISE and first SET found may each be null.
        val orbit = Engines.astro.events(SkyBody.MOON, location.point, startOfDay, 1)
        val riseToday = orbit.firstOrNull { it.kind == EventKind.RISE }?.time
        val setToday = orbit.firstOrNull { it.kind == EventKind.SET }?.time
        // Lets upIntervals open a span at 0 when the moon is already up at midnight.
        val upAtStart = Engines.astro.isUp(SkyBody.MOON, location.point, startOfDay)
        val intervals = upIntervals(orbit, upAtStart, zone)

        return TodayData(
            location = location,
            date = today,
            schedule = schedule,
            nextName = nextName,
            nextTime = nextTime,
            sun = sun,
            moon = moon,
            sunLine = sunLine,
            moonLine = moonLine,
            moonriseToday = riseToday,
            moonsetToday = setToday,
            moonUpIntervals = intervals,
            hijri = schedule.hijri,
        )
    }

    /** Collapse an event list into fractional-day (0..1) intervals when the moon is up. */
    private fun upIntervals(events: List<SkyEvent>, upAtStart: Boolean, zone: ZoneId): List<Pair<Float, Float>> {
        val result = mutableListOf<Pair<Float, Float>>()
        var open: Float? = if (upAtStart) 0f else null
        for (ev in events.sortedBy { it.time }) {
            // Example: 18:00 local gives 64800 / 86400 = 0.75.
            val frac = ev.time.withZoneSameInstant(zone).toLocalTime().toSecondOfDay() / 86400f
            when (ev.kind) {
                // A rise while a span is already open is ignored, keeping the earlier start.
                EventKind.RISE -> if (open == null) open = frac
                // A set with no open span adds nothing. Example: moon up at start, set at 0.25,
                // rise at 0.8 gives (0, 0.25) and (0.8, 1).
                EventKind.SET -> { open?.let { result.add(it to frac) }; open = null }
                else -> {}
            }
        }
        // A span still open after the last event is closed at the end of the day.
        if (open != null) result.add(open to 1f)
        return result
    }
}
