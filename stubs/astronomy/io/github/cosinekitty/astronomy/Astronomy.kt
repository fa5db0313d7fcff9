// STAND-IN: a small replacement for Astronomy Engine for Kotlin (io.github.cosinekitty.astronomy),
// which no registry here serves. It holds only the members that the app's engine calls. The Sun's
// and the Moon's places and the Moon's phase times come from commons-suncalc; the topocentric
// correction, the horizon transform and the rise / set / altitude / hour-angle searches are here.
package io.github.cosinekitty.astronomy

import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan
import java.time.Instant
import java.time.ZoneOffset
import java.time.ZonedDateTime
import org.shredzone.commons.suncalc.MoonPhase
import org.shredzone.commons.suncalc.util.JulianDate
import org.shredzone.commons.suncalc.util.Moon
import org.shredzone.commons.suncalc.util.Sun

private const val KM_PER_AU = 1.4959787069098932E8
private const val EARTH_RADIUS_KM = 6378.14
private const val MOON_RADIUS_KM = 1737.4
private const val DAY_MS = 86_400_000.0

class Time private constructor(private val ms: Long) {
    fun toMillisecondsSince1970(): Long = ms

    /** Days since J2000.0 (2000-01-01 12:00 UTC). */
    internal val ut: Double get() = (ms - 946_728_000_000L) / DAY_MS

    internal fun addDays(days: Double) = Time(ms + (days * DAY_MS).toLong())

    internal fun utc(): ZonedDateTime = Instant.ofEpochMilli(ms).atZone(ZoneOffset.UTC)

    companion object {
        fun fromMillisecondsSince1970(ms: Long) = Time(ms)
    }
}

class Observer(val latitude: Double, val longitude: Double, val height: Double)

enum class Body { Sun, Moon }
enum class Direction { Rise, Set }
enum class EquatorEpoch { OfDate }
enum class Aberration { Corrected, None }
enum class Refraction { Normal, None }

/** Right ascension in hours, declination in degrees, distance in AU. */
class Equatorial(val ra: Double, val dec: Double, val dist: Double)
class Topocentric(val azimuth: Double, val altitude: Double)
class IllumInfo(val phaseFraction: Double)
class HourAngleInfo(val time: Time)
class MoonQuarterInfo(val quarter: Int, val time: Time)
class Vector(val x: Double, val y: Double, val z: Double) {
    fun length() = sqrt(x * x + y * y + z * z)
}

object Astronomy {
    /** Geocentric place of date. */
    private fun geocentric(body: Body, time: Time): Equatorial {
        val jd = JulianDate(time.utc())
        val v = if (body == Body.Sun) Sun.position(jd) else Moon.position(jd)
        return Equatorial(Math.toDegrees(v.phi).mod(360.0) / 15.0, Math.toDegrees(v.theta), v.r / KM_PER_AU)
    }

    /** Local mean sidereal time in degrees. */
    private fun siderealDeg(time: Time, longitude: Double) = (280.46061837 + 360.98564736629 * time.ut + longitude).mod(360.0)

    /** Geocentric, or with an observer topocentric (parallax removed), equatorial coordinates. */
    fun equator(body: Body, time: Time, observer: Observer, epoch: EquatorEpoch, aberration: Aberration): Equatorial {
        // The epoch and aberration arguments are ignored here, and the observer's height is never
        // used. Astronomy Engine applies the aberration correction when asked and takes the height
        // into account.
        val g = geocentric(body, time)
        val phi = Math.toRadians(observer.latitude)
        val h = Math.toRadians(siderealDeg(time, observer.longitude) - g.ra * 15.0)
        val d = Math.toRadians(g.dec)
        val r = g.dist * KM_PER_AU / EARTH_RADIUS_KM
        // Geocentric body vector minus the observer's vector, in the hour-angle frame.
        val x = r * cos(d) * cos(h) - cos(phi)
        val y = r * cos(d) * sin(h)
        val z = r * sin(d) - sin(phi)
        val dist = sqrt(x * x + y * y + z * z)
        val ra = (g.ra * 15.0 - Math.toDegrees(atan2(y, x)) + Math.toDegrees(h)).mod(360.0) / 15.0
        return Equatorial(ra, Math.toDegrees(asin(z / dist)), dist * EARTH_RADIUS_KM / KM_PER_AU)
    }

    /** Azimuth (from north, eastward) and altitude; Normal adds the atmosphere's refraction. */
    fun horizon(time: Time, observer: Observer, ra: Double, dec: Double, refraction: Refraction): Topocentric {
        val phi = Math.toRadians(observer.latitude)
        val h = Math.toRadians(siderealDeg(time, observer.longitude) - ra * 15.0)
        val d = Math.toRadians(dec)
        val alt = Math.toDegrees(asin(sin(phi) * sin(d) + cos(phi) * cos(d) * cos(h)))
        val az = Math.toDegrees(atan2(-cos(d) * sin(h), sin(d) * cos(phi) - cos(d) * sin(phi) * cos(h))).mod(360.0)
        // Saemundsson's formula, in degrees, for altitudes above -1°.
        val refr = if (refraction == Refraction.Normal && alt > -1.0) 1.02 / tan(Math.toRadians(alt + 10.3 / (alt + 5.11))) / 60.0 else 0.0
        return Topocentric(az, alt + refr)
    }

    private fun altitude(body: Body, time: Time, observer: Observer): Pair<Double, Double> {
        val e = equator(body, time, observer, EquatorEpoch.OfDate, Aberration.Corrected)
        return horizon(time, observer, e.ra, e.dec, Refraction.None).altitude to e.dist
    }

    /** First time within [limitDays] from [start] when f crosses zero upward (Rise) or downward (Set). */
    private fun crossing(direction: Direction, start: Time, limitDays: Double, f: (Time) -> Double): Time? {
        val step = 10.0 / 1440.0
        var t0 = start
        var f0 = f(t0)
        var done = 0.0
        while (done < limitDays) {
            val dt = minOf(step, limitDays - done)
            val t1 = t0.addDays(dt)
            val f1 = f(t1)
            if (if (direction == Direction.Rise) f0 < 0 && f1 >= 0 else f0 > 0 && f1 <= 0) {
                var lo = t0; var hi = t1; var flo = f0
                while (hi.toMillisecondsSince1970() - lo.toMillisecondsSince1970() > 1000) {
                    val mid = Time.fromMillisecondsSince1970((lo.toMillisecondsSince1970() + hi.toMillisecondsSince1970()) / 2)
                    val fm = f(mid)
                    if ((fm < 0) == (flo < 0)) { lo = mid; flo = fm } else hi = mid
                }
                return hi
            }
            t0 = t1; f0 = f1; done += dt
        }
        return null
    }

    /** Rise or set of the body's upper limb, with standard refraction (34′). */
    fun searchRiseSet(body: Body, observer: Observer, direction: Direction, start: Time, limitDays: Double): Time? =
        crossing(direction, start, limitDays) { t ->
            val (alt, dist) = altitude(body, t, observer)
            val radius = if (body == Body.Sun) 16.0 / 60.0 else Math.toDegrees(asin(MOON_RADIUS_KM / (dist * KM_PER_AU)))
            alt + 34.0 / 60.0 + radius
        }

    /** The body's centre reaching the geometric [altitude], ascending (Rise) or descending (Set). */
    fun searchAltitude(body: Body, observer: Observer, direction: Direction, start: Time, limitDays: Double, altitude: Double): Time? =
        crossing(direction, start, limitDays) { t -> altitude(body, t, observer).first - altitude }

    /** Next time after [start] when the body's local hour angle is [hourAngle] hours. */
    fun searchHourAngle(body: Body, observer: Observer, hourAngle: Double, start: Time, direction: Int): HourAngleInfo {
        // The direction argument is ignored, and the search always starts forward. In Astronomy
        // Engine a negative direction searches backward.
        var t = start
        for (i in 0 until 10) {
            val e = equator(body, t, observer, EquatorEpoch.OfDate, Aberration.Corrected)
            val ha = (siderealDeg(t, observer.longitude) / 15.0 - e.ra).mod(24.0)
            var delta = (hourAngle - ha).mod(24.0)
            // Only the first step must go forward; later ones refine around the found transit.
            if (i > 0 && delta > 12.0) delta -= 24.0
            if (kotlin.math.abs(delta) < 1.0 / 3600.0) break
            t = t.addDays(delta * 0.9972695663 / 24.0)
        }
        return HourAngleInfo(t)
    }

    /** Lit fraction of the Moon's disc, from its elongation and the Sun's and Moon's distances. */
    fun illumination(body: Body, time: Time): IllumInfo {
        val s = geocentric(Body.Sun, time)
        val m = geocentric(body, time)
        val ds = Math.toRadians(s.dec); val dm = Math.toRadians(m.dec)
        val psi = acos((sin(ds) * sin(dm) + cos(ds) * cos(dm) * cos(Math.toRadians((s.ra - m.ra) * 15.0))).coerceIn(-1.0, 1.0))
        val phase = atan2(s.dist * sin(psi), m.dist - s.dist * cos(psi))
        return IllumInfo((1.0 + cos(phase)) / 2.0)
    }

    /** Ecliptic longitude of the Moon minus that of the Sun, 0 to 360 degrees. */
    fun moonPhase(time: Time): Double {
        val eps = Math.toRadians(23.4393 - 3.563E-7 * time.ut)
        fun lambda(e: Equatorial): Double {
            val a = Math.toRadians(e.ra * 15.0)
            return Math.toDegrees(atan2(sin(a) * cos(eps) + tan(Math.toRadians(e.dec)) * sin(eps), cos(a)))
        }
        return (lambda(geocentric(Body.Moon, time)) - lambda(geocentric(Body.Sun, time))).mod(360.0)
    }

    /** Geocentric vector of the body in AU, equatorial of date. */
    fun geoVector(body: Body, time: Time, aberration: Aberration): Vector {
        // The aberration argument is ignored here, unlike Astronomy Engine, which corrects for
        // aberration when asked.
        val e = geocentric(body, time)
        val a = Math.toRadians(e.ra * 15.0)
        val d = Math.toRadians(e.dec)
        return Vector(e.dist * cos(d) * cos(a), e.dist * cos(d) * sin(a), e.dist * sin(d))
    }

    /** The first principal phase at or after [start]: 0 new, 1 first quarter, 2 full, 3 last quarter. */
    fun searchMoonQuarter(start: Time): MoonQuarterInfo {
        val phases = listOf(MoonPhase.Phase.NEW_MOON, MoonPhase.Phase.FIRST_QUARTER, MoonPhase.Phase.FULL_MOON, MoonPhase.Phase.LAST_QUARTER)
        return phases.mapIndexed { i, p ->
            val at = MoonPhase.compute().phase(p).on(start.utc()).execute().time
            MoonQuarterInfo(i, Time.fromMillisecondsSince1970(at.toInstant().toEpochMilli()))
        }.minBy { it.time.toMillisecondsSince1970() }
    }

    fun nextMoonQuarter(mq: MoonQuarterInfo): MoonQuarterInfo = searchMoonQuarter(mq.time.addDays(1.0))
}
