package site.bribetra.sakan.engine

/** A place on the Earth in decimal degrees (north and east positive). */
data class GeoPoint(val latitude: Double, val longitude: Double)
