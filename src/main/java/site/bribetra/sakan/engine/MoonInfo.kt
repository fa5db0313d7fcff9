package site.bribetra.sakan.engine

import java.time.ZonedDateTime

/**
 * The Moon's state at an instant. [illuminationFraction] is the lit fraction of the disc;
 * together with [phaseAngle] and [waxing] it describes the current phase.
 */
data class MoonInfo(
    val at: ZonedDateTime,
    val illuminationFraction: Double,   // 0..1
    val phaseAngle: Double,
    val waxing: Boolean,
    val distanceKm: Double,
    val altitudeUp: Boolean
) {
    /** True when the Moon is closer than 385,000 km. */
    val nearPerigee: Boolean get() = distanceKm < 385_000.0
}
