package site.bribetra.sakan.data

/**
 * One gazetteer row as returned by Gazetteer.search and Gazetteer.nearest.
 */
data class GazCity(
    val name: String,
    val cc: String,
    val admin1: String?,
    val lat: Double,
    val lon: Double,
    val tz: String,
    val population: Int,
) {
    /** Country name, or the country code when no name is known. */
    val subtitle: String get() = countryName(cc) ?: cc
}
