package site.bribetra.sakan.engine

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Pure, testable geometry for the homescreen sky. No Compose, no Android.
 *
 * - The arc: progress f∈[0,1] maps along a semicircular dome. f=0 = left end of the
 *   horizon, f=.5 = top, f=1 = right end of the horizon.
 * - The day track: seconds into the local day as a fraction of the day.
 */
object SkyGeometry {

    /** Fraction of the way from rise to set at [nowMs], clamped to [0,1]. */
    fun arcFraction(nowMs: Long, riseMs: Long, setMs: Long): Double {
        // A zero or negative span would divide by zero or invert the mapping, so it pins to the
        // left end.
        if (setMs <= riseMs) return 0.0
        return ((nowMs - riseMs).toDouble() / (setMs - riseMs).toDouble()).coerceIn(0.0, 1.0)
    }

    /**
     * Cartesian point on the dome for fraction [f] (clamped to [0,1]; top at 0.5).
     * [cx],[cy] is the horizon mid-point, [r] the arc radius.
     */
    fun arcPoint(f: Double, cx: Double, cy: Double, r: Double): Pair<Double, Double> {
        // f=0 gives theta=π (left, x=cx−r), f=0.5 gives π/2 (top, y=cy−r), f=1 gives 0 (right). y
        // decreases upward, as in screen coordinates.
        val theta = (1.0 - f.coerceIn(0.0, 1.0)) * PI
        return cx + r * cos(theta) to cy - r * sin(theta)
    }

    /**
     * Seconds into the local day as a fraction of a full day, clamped to [0,1].
     */
    fun dayTrackFraction(secondsIntoLocalDay: Int): Double {
        // For example, 43,200 s gives 0.5; negative or over-86,400 inputs, such as on
        // DST-lengthened days, clamp to the ends.
        return (secondsIntoLocalDay / 86_400.0).coerceIn(0.0, 1.0)
    }
}
