package site.bribetra.sakan.engine

import java.time.LocalDate
import java.time.ZonedDateTime

/** The Sun's events for one local date; a field is null when the event does not happen that day. */
data class SunTimes(
    val date: LocalDate,
    val sunrise: ZonedDateTime?,
    val sunset: ZonedDateTime?,
    val solarNoon: ZonedDateTime?,
    val civilDawn: ZonedDateTime?,
    val civilDusk: ZonedDateTime?,
    val nauticalDawn: ZonedDateTime?,
    val nauticalDusk: ZonedDateTime?,
    val astroDawn: ZonedDateTime?,
    val astroDusk: ZonedDateTime?,
)
