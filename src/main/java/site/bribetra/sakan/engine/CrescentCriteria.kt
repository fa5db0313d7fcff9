/*
 * Turns arc-of-vision and crescent width into Yallop's q and Odeh's V, then maps each score to a
 * lettered zone; both scores subtract the same width polynomial, differing only in its constant.
 */
package site.bribetra.sakan.engine

/** Pure-math crescent visibility criteria (Yallop q and Odeh V with their zones). */
object CrescentCriteria {
    fun yallopQ(arcvGeocentric: Double, widthArcmin: Double): Double =
        (arcvGeocentric - poly(widthArcmin, 11.8371)) / 10.0

    fun odehV(arcvTopocentric: Double, widthArcmin: Double): Double =
        arcvTopocentric - poly(widthArcmin, 7.1651)

    /**
     * The first true branch wins: q = 0.0 is not above 0.216 but is above -0.014, so it falls in
     * zone B.
     */
    fun yallopZone(q: Double): YallopZone = when {
        q > 0.216 -> YallopZone.A
        q > -0.014 -> YallopZone.B
        q > -0.160 -> YallopZone.C
        q > -0.232 -> YallopZone.D
        q > -0.293 -> YallopZone.E
        else -> YallopZone.F
    }

    fun odehZone(v: Double): OdehZone = when {
        v >= 5.65 -> OdehZone.A
        v >= 2.00 -> OdehZone.B
        v >= -0.96 -> OdehZone.C
        else -> OdehZone.D
    }

    private fun poly(w: Double, c: Double): Double =
        c - 6.3226 * w + 0.7319 * w * w - 0.1018 * w * w * w
}
