/*
 * Declares the astronomical queries for a location: sun times for a date, moon info at an instant,
 * events for a body over a number of days, upcoming moon phases, and whether a body is up.
 */
package site.bribetra.sakan.engine

import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime

interface AstroEngine {
    fun sunTimes(loc: GeoPoint, date: LocalDate, zone: ZoneId): SunTimes
    fun moonInfo(loc: GeoPoint, at: ZonedDateTime): MoonInfo
    fun events(body: SkyBody, loc: GeoPoint, from: ZonedDateTime, days: Int): List<SkyEvent>
    fun nextMoonPhases(from: ZonedDateTime, zone: ZoneId, count: Int): List<MoonPhaseEvent>
    fun isUp(body: SkyBody, loc: GeoPoint, at: ZonedDateTime): Boolean
}
