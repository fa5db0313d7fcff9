package site.bribetra.sakan.data

import java.time.ZoneId
import site.bribetra.sakan.engine.GeoPoint

/** A place the user keeps: a label, an optional Arabic name, coordinates and its time zone id. */
data class SavedLocation(
    val label: String,
    val nameAr: String?,
    val lat: Double,
    val lon: Double,
    val tz: String,
) {
    val point: GeoPoint get() = GeoPoint(lat, lon)
    /**
     * Computed on each read; ZoneId.of throws for an unknown or malformed id.
     */
    val zone: ZoneId get() = ZoneId.of(tz)

    companion object {
        // Copies the city's fields over one to one.
        fun fromCity(c: City) = SavedLocation(c.name, c.nameAr, c.lat, c.lon, c.tz)
    }
}
