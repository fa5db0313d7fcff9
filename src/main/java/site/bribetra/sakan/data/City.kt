/*
 * Holds a city's names, country, coordinates and time zone with its calculation method; the Arabic
 * name may be null.
 */
package site.bribetra.sakan.data

import site.bribetra.sakan.engine.CalcMethod

data class City(
    val name: String,
    val nameAr: String?,
    val country: String,
    val cc: String,
    val lat: Double,
    val lon: Double,
    val tz: String,
    val method: CalcMethod,
)
