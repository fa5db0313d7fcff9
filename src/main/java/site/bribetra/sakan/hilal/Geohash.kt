package site.bribetra.sakan.hilal

/** The standard geohash (base-32, longitude bit first). */
object Geohash {
    private const val BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz"

    /** Precision 5 is a cell of about ±2.4 km. */
    fun encode(lat: Double, lon: Double, precision: Int = 5): String {
        val lats = doubleArrayOf(-90.0, 90.0)
        val lons = doubleArrayOf(-180.0, 180.0)
        val out = StringBuilder()
        var ch = 0
        var bit = 0
        while (out.length < precision) {
            // Even bits halve the longitude range, odd bits the latitude range.
            val (range, v) = if (bit % 2 == 0) lons to lon else lats to lat
            // Each bit halves the interval; e.g. a first longitude bit of 1 means lon >= 0.
            val mid = (range[0] + range[1]) / 2
            ch = ch shl 1
            if (v >= mid) { ch = ch or 1; range[0] = mid } else range[1] = mid
            // Five bits make one base-32 character; precision 5 uses 25 bits, 13 for longitude and
            // 12 for latitude.
            if (++bit % 5 == 0) { out.append(BASE32[ch]); ch = 0 }
        }
        return out.toString()
    }
}
