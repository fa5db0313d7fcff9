package site.bribetra.sakan.engine

import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale

/**
 * Next-event rendering rule. `next` is the nearest FUTURE event; if there is none, or it
 * is two or more calendar days away (circumpolar), render an all-day line instead.
 */
object NextEventRule {

    enum class DayLabel { TODAY, TOMORROW, DATE }

    sealed interface Result {
        data class Timed(val verb: EventKind, val time: ZonedDateTime, val day: DayLabel) : Result
        data class AllDayUp(val untilDate: LocalDate?) : Result
        data class AllDayDown(val untilDate: LocalDate?) : Result
    }

    /**
     * Locale.ROOT keeps HH:mm digits stable; dMon uses English month abbreviations to match the
     * English strings.
     */
    private val hhmm = DateTimeFormatter.ofPattern("HH:mm", Locale.ROOT)
    private val dMon = DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH)

    /**
     * @param events all upcoming rise/set events (ascending or not — we pick by time)
     * @param now now in the site zone
     * @param currentlyUp whether the body is above the horizon right now (disambiguates
     *   all-day-up vs all-day-down when there is no near next event)
     */
    fun compute(events: List<SkyEvent>, now: ZonedDateTime, currentlyUp: Boolean): Result {
        // Sorting first makes the pick independent of input order; only events strictly after now
        // count, so an event at exactly now is skipped.
        val next = events.sortedBy { it.time }.firstOrNull { it.time.isAfter(now) }
        if (next == null) {
            return if (currentlyUp) Result.AllDayUp(null) else Result.AllDayDown(null)
        }
        // Two or more calendar days ahead counts as all-day.
        val daysAhead = ChronoUnit.DAYS.between(
            now.toLocalDate(), next.time.toLocalDate()
        )
        // Once two or more calendar days away, the event becomes the until-date of an all-day
        // line, and currentlyUp picks up or down.
        if (daysAhead >= 2) {
            return if (currentlyUp) Result.AllDayUp(next.time.toLocalDate())
            else Result.AllDayDown(next.time.toLocalDate())
        }
        // Only 0 and 1 reach this point, since larger gaps returned above; DATE is just a
        // fallback.
        val label = when (daysAhead) {
            0L -> DayLabel.TODAY
            1L -> DayLabel.TOMORROW
            else -> DayLabel.DATE
        }
        return Result.Timed(next.kind, next.time, label)
    }

    fun formatEnglish(r: Result): String = when (r) {
        is Result.Timed -> {
            val verb = if (r.verb == EventKind.RISE) "rises" else "sets"
            val day = when (r.day) {
                DayLabel.TODAY -> ""
                DayLabel.TOMORROW -> " tomorrow"
                // Gives e.g. "rises 5 Mar 06:12"; TODAY adds nothing, so it reads "rises 06:12".
                DayLabel.DATE -> " " + r.time.format(dMon)
            }
            "$verb$day ${r.time.format(hhmm)}"
        }
        is Result.AllDayUp -> if (r.untilDate != null)
            "up all day · sets ${r.untilDate.format(dMon)}" else "up all day"
        is Result.AllDayDown -> if (r.untilDate != null)
            "down until ${r.untilDate.format(dMon)}" else "down all day"
    }
}
