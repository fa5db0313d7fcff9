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
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin

/**
 * Crescent-visibility evaluation. Pure function of (location, date): the observation
 * time is sunset plus 4/9 of the sunset-to-moonset lag; ARCV, ARCL, DAZ and the crescent
 * width are computed at that instant and fed into the Yallop and Odeh criteria.
 */
object CrescentEngine {

    private const val R_MOON_KM = 1737.4
    private const val R_EARTH_KM = 6378.14

    private fun Time.toZdt(zone: ZoneId): ZonedDateTime =
        Instant.ofEpochMilli(toMillisecondsSince1970()).atZone(zone)

    private fun ZonedDateTime.toAstro(): Time =
        Time.fromMillisecondsSince1970(toInstant().toEpochMilli())

    /** Evening crescent evaluation for the sunset on [date]. Returns null when no sunset is
     *  found; moonset is null when none is found within 1.5 days after sunset. */
    fun forEvening(loc: GeoPoint, date: LocalDate, zone: ZoneId): CrescentInfo? {
        val observer = Observer(loc.latitude, loc.longitude, 0.0)
        val start = date.atStartOfDay(zone).toAstro()
        val sunset = Astronomy.searchRiseSet(Body.Sun, observer, Direction.Set, start, 1.0)
            ?: return null
        // Searching forward from sunset means a Moon that set before the Sun yields the next
        // moonset instead.
        val moonset = Astronomy.searchRiseSet(Body.Moon, observer, Direction.Set, sunset, 1.5)

        val sunsetMs = sunset.toMillisecondsSince1970()
        // Missing moonset becomes -1 so the lag turns negative and the observation falls back to
        // sunset.
        val setGapMs = moonset?.let { it.toMillisecondsSince1970() - sunsetMs } ?: -1L
        val moonLagMin = setGapMs / 60_000.0
        val obsTimeMs = if (setGapMs > 0) {
            // 0.4444... is 4/9; for a 90 minute lag the observation is 40 minutes after sunset.
            sunsetMs + (setGapMs * 0.4444444444444444).toLong()
        } else {
            sunsetMs // no moonset after sunset — observe at sunset
        }
        val at = Time.fromMillisecondsSince1970(obsTimeMs)

        // Sun and Moon positions at the observation instant.
        val sun = Astronomy.equator(Body.Sun, at, observer, EquatorEpoch.OfDate, Aberration.Corrected)
        val moon = Astronomy.equator(Body.Moon, at, observer, EquatorEpoch.OfDate, Aberration.Corrected)
        // Refraction is off so ARCV and azimuths are geometric, as the criteria need.
        val sunHor = Astronomy.horizon(at, observer, sun.ra, sun.dec, Refraction.None)
        val moonHor = Astronomy.horizon(at, observer, moon.ra, moon.dec, Refraction.None)
        val altSun = sunHor.altitude
        val azSun = sunHor.azimuth
        val altMoon = moonHor.altitude
        val azMoon = moonHor.azimuth

        val arcvTopo = altMoon - altSun
        var dAz = abs(azMoon - azSun)
        // Folding past 180 keeps DAZ the shorter way round; 350 degrees becomes 10.
        if (dAz > 180.0) dAz = 360.0 - dAz

        // Sun-Moon elongation from RA/Dec via the spherical law of cosines.
        val raS = Math.toRadians(sun.ra * 15.0)
        val decS = Math.toRadians(sun.dec)
        val raM = Math.toRadians(moon.ra * 15.0)
        val decM = Math.toRadians(moon.dec)
        val cosArcl = (sin(decS) * sin(decM) + cos(decS) * cos(decM) * cos(raS - raM))
            .coerceIn(-1.0, 1.0)
        val arcl = Math.toDegrees(acos(cosArcl))

        val illumination = Astronomy.illumination(Body.Moon, at).phaseFraction
        val ageHours = ageHoursSinceConjunction(at)

        // Geocentric ARCV adds the Moon's horizontal parallax scaled by its altitude;
        // width is the Moon's semi-diameter in arcminutes times (1 - cos ARCL).
        val parallax = Math.toDegrees(asin(R_EARTH_KM / (moon.dist * 1.4959787069098932E8)))
        // Parallax lowers the Moon's topocentric altitude, so adding it back scaled by
        // cos(altitude) approximates ARCV from the Earth's centre.
        val arcvGeo = arcvTopo + parallax * cos(Math.toRadians(altMoon))
        val width = (Math.toDegrees(asin(R_MOON_KM / (moon.dist * 1.4959787069098932E8))) * 60.0) *
            (1.0 - cosArcl)

        val q = CrescentCriteria.yallopQ(arcvGeo, width)
        val v = CrescentCriteria.odehV(arcvTopo, width)

        return CrescentInfo(
            bestTime = at.toZdt(zone),
            sunset = sunset.toZdt(zone),
            moonset = moonset?.toZdt(zone),
            lagMinutes = moonLagMin,
            moonAltitude = altMoon,
            sunAzimuth = azSun,
            moonAzimuth = azMoon,
            arcvTopocentric = arcvTopo,
            arcvGeocentric = arcvGeo,
            daz = dAz,
            arcl = arcl,
            widthArcmin = width,
            ageHours = ageHours,
            illuminationPercent = illumination * 100.0,
            yallopQ = q,
            yallopZone = CrescentCriteria.yallopZone(q),
            odehV = v,
            odehZone = CrescentCriteria.odehZone(v),
        )
    }

    /** Hours since the most recent New Moon conjunction (<= t), or 0 if none is found. */
    private fun ageHoursSinceConjunction(t: Time): Double {
        // Starting 40 days back spans more than one lunation, so at least one new moon precedes t.
        val lookBackMs = t.toMillisecondsSince1970() - 86_400_000L * 40
        var mq = Astronomy.searchMoonQuarter(Time.fromMillisecondsSince1970(lookBackMs))
        var conj = Long.MIN_VALUE
        var guard = 0
        // Twelve quarter steps cover about three lunations, more than the 40-day look-back needs.
        while (mq.time.toMillisecondsSince1970() <= t.toMillisecondsSince1970() && guard++ < 12) {
            // Quarter 0 is new moon; the last one not after t is kept.
            if (mq.quarter == 0) conj = mq.time.toMillisecondsSince1970()
            mq = Astronomy.nextMoonQuarter(mq)
        }
        if (conj == Long.MIN_VALUE) return 0.0
        return (t.toMillisecondsSince1970() - conj) / 3_600_000.0
    }

    /** 16-point compass name for an azimuth in degrees. */
    fun compass16(azimuth: Double): String {
        val dirs = arrayOf("N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW")
        // The double modulo maps negative azimuths into 0 to 360; adding half a sector rounds, so
        // 350 gives N and 11.25 gives NNE.
        val idx = (((azimuth % 360.0) + 360.0) % 360.0 / 22.5 + 0.5).toInt() % 16
        return dirs[idx]
    }
}
