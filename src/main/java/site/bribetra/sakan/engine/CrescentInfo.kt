package site.bribetra.sakan.engine

import java.time.ZonedDateTime

/**
 * Crescent-visibility evaluation for a sunset, with the Yallop and Odeh criteria.
 */
data class CrescentInfo(
    val bestTime: ZonedDateTime,
    val sunset: ZonedDateTime,
    val moonset: ZonedDateTime?,
    /** Lag: minutes by which moonset follows sunset. */
    val lagMinutes: Double,
    /** Moon's altitude at [bestTime], degrees. */
    val moonAltitude: Double,
    val moonAzimuth: Double,
    val sunAzimuth: Double,
    /** Topocentric arc of vision at [bestTime]. */
    val arcvTopocentric: Double,
    /** Geocentric arc of vision at [bestTime]. */
    val arcvGeocentric: Double,
    /** Arc of light (Moon–Sun elongation), degrees. */
    val arcl: Double,
    /** Difference of azimuth between Moon and Sun at [bestTime], degrees. */
    val daz: Double,
    /** Crescent width, arc-minutes. */
    val widthArcmin: Double,
    /** Moon's age in hours at [bestTime]. */
    val ageHours: Double,
    /** Illuminated fraction at [bestTime], 0–100. */
    val illuminationPercent: Double,
    val yallopQ: Double,
    val yallopZone: YallopZone,
    val odehV: Double,
    val odehZone: OdehZone,
) {
    /** True when the Moon sets after the Sun and is above the horizon. */
    val observable: Boolean get() = lagMinutes > 0 && moonAltitude > 0.0
}
