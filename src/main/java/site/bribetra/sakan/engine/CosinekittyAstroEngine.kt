/*
 * Wraps the Astronomy Engine library behind AstroEngine to produce rise and set lists,
 * above-horizon checks, a day's sun and twilight times, moon details and upcoming moon quarters.
 * Every method builds an Observer at the GeoPoint's latitude and longitude with height 0. Times
 * cross into the library as epoch milliseconds and come back stamped with the caller's zone.
 * moonInfo reuses isUp for the Moon's altitude flag.
 */
package site.bribetra.sakan.engine

import io.github.cosinekitty.astronomy.Aberration
import io.github.cosinekitty.astronomy.Astronomy
import io.github.cosinekitty.astronomy.Body
import io.github.cosinekitty.astronomy.Direction
import io.github.cosinekitty.astronomy.EquatorEpoch
import io.github.cosinekitty.astronomy.Observer
import io.github.cosinekitty.astronomy.Refraction
import io.github.cosinekitty.astronomy.Time
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * [AstroEngine] backed by the Astronomy Engine library (`io.github.cosinekitty.astronomy`).
 *
 * Instants are exchanged with the library as epoch milliseconds; every returned
 * `ZonedDateTime` is stamped with the zone supplied by the caller (or the `from` zone).
 */
class CosinekittyAstroEngine : AstroEngine {

    // ---- internals ------------------------------------------------------------------------

    private fun obs(loc: GeoPoint) = Observer(loc.latitude, loc.longitude, 0.0)

    // ZonedDateTime -> astro Time (UTC epoch): the instant is the same in any zone.
    private fun ZonedDateTime.toAstro(): Time =
        Time.fromMillisecondsSince1970(toInstant().toEpochMilli())

    private fun Time.toZdt(zone: ZoneId): ZonedDateTime =
        Instant.ofEpochMilli(toMillisecondsSince1970()).atZone(zone)

    /**
     * Every SkyBody value other than SUN maps to the Moon.
     */
    private fun body(b: SkyBody) = if (b == SkyBody.SUN) Body.Sun else Body.Moon

    // ---- AstroEngine ------------------------------------------------------------------------

    override fun events(
        body: SkyBody,
        loc: GeoPoint,
        from: ZonedDateTime,
        days: Int,
    ): List<SkyEvent> {
        val observer = obs(loc)
        val b = body(body)
        val zone = from.zone
        val startMs = from.toInstant().toEpochMilli()
        // The horizon is `days` calendar days in `from`'s zone, so a daylight-saving day makes the
        // span 23 or 25 hours rather than a fixed multiple of 24.
        val horizonMs = from.plusDays(days.toLong()).toInstant().toEpochMilli()

        // Finds successive crossings in one direction, each search limited to the days still left
        // before the horizon; rises and sets are scanned separately, then merged and ordered by
        // time.
        fun collect(direction: Direction, kind: EventKind): List<SkyEvent> {
            val out = ArrayList<SkyEvent>()
            var scanFrom = startMs
            var guard = 0
            // The guard caps the scan at 500 searches per direction.
            while (scanFrom < horizonMs && guard++ < 500) {
                // Search only the days remaining until the horizon.
                val t = Astronomy.searchRiseSet(
                    b, observer, direction, Time.fromMillisecondsSince1970(scanFrom),
                    (horizonMs - scanFrom) / 86_400_000.0,
                ) ?: break
                val ms = t.toMillisecondsSince1970()
                // A crossing past the horizon ends the scan.
                if (ms > horizonMs) break
                out += SkyEvent(kind, Instant.ofEpochMilli(ms).atZone(zone))
                // The next search starts one minute after the found crossing, so the same event is
                // not found again: a rise at 06:00:00 resumes the search from 06:01:00.
                scanFrom = ms + 60_000L
            }
            return out
        }

        return collect(Direction.Rise, EventKind.RISE)
            .plus(collect(Direction.Set, EventKind.SET))
            .sortedBy { it.time }
    }

    override fun isUp(body: SkyBody, loc: GeoPoint, at: ZonedDateTime): Boolean {
        val observer = obs(loc)
        val t = at.toAstro()
        val eq = Astronomy.equator(
            body(body), t, observer, EquatorEpoch.OfDate, Aberration.Corrected,
        )
        // Uses the topocentric position of date with aberration correction and normal refraction;
        // an altitude of exactly 0 counts as not up.
        return Astronomy.horizon(t, observer, eq.ra, eq.dec, Refraction.Normal).altitude > 0.0
    }

    override fun sunTimes(loc: GeoPoint, date: LocalDate, zone: ZoneId): SunTimes {
        val observer = obs(loc)
        val start = date.atStartOfDay(zone).toAstro()
        // With a one-day window, a day with no crossing, as at high latitudes, leaves that field
        // null.
        val limit = 1.0 // search one day ahead from local midnight

        // Rise/set when altitude is null, otherwise the crossing of the given solar altitude.
        fun event(direction: Direction, altitude: Double?): ZonedDateTime? {
            val t = if (altitude == null) {
                Astronomy.searchRiseSet(Body.Sun, observer, direction, start, limit)
            } else {
                Astronomy.searchAltitude(Body.Sun, observer, direction, start, limit, altitude)
            }
            return t?.toZdt(zone)
        }

        // Twilight fields use the Sun's altitude crossings at -6, -12 and -18 degrees; a failure
        // in the hour-angle search for solar noon gives null instead of an exception.
        return SunTimes(
            date = date,
            sunrise = event(Direction.Rise, null),
            sunset = event(Direction.Set, null),
            solarNoon = try { Astronomy.searchHourAngle(Body.Sun, observer, 0.0, start, 1).time.toZdt(zone) } catch (_: Throwable) { null },
            civilDawn = event(Direction.Rise, -6.0),
            civilDusk = event(Direction.Set, -6.0),
            nauticalDawn = event(Direction.Rise, -12.0),
            nauticalDusk = event(Direction.Set, -12.0),
            astroDawn = event(Direction.Rise, -18.0),
            astroDusk = event(Direction.Set, -18.0),
        )
    }

    override fun moonInfo(loc: GeoPoint, at: ZonedDateTime): MoonInfo {
        val t = at.toAstro()
        val illum = Astronomy.illumination(Body.Moon, t)
        val phaseDeg = Astronomy.moonPhase(t)
        // Converts the geocentric distance from astronomical units to kilometres.
        val distKm = Astronomy.geoVector(Body.Moon, t, Aberration.None).length() *
            1.4959787069098932E8

        return MoonInfo(
            at = at,
            illuminationFraction = illum.phaseFraction,
            phaseAngle = phaseDeg,
            waxing = phaseDeg < 180.0,
            distanceKm = distKm,
            altitudeUp = isUp(SkyBody.MOON, loc, at),
        )
    }

    /**
     * Returns `count` consecutive quarters starting from the first one the search finds from
     * `from`; a count of zero gives an empty list.
     */
    override fun nextMoonPhases(from: ZonedDateTime, zone: ZoneId, count: Int): List<MoonPhaseEvent> {
        var mq = Astronomy.searchMoonQuarter(from.toAstro())
        val out = ArrayList<MoonPhaseEvent>(count)
        repeat(count) {
            out += MoonPhaseEvent(mq.quarter, mq.time.toZdt(zone))
            mq = Astronomy.nextMoonQuarter(mq)
        }
        return out
    }
}
