package site.bribetra.sakan.logic

import java.time.Duration
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

object Fmt {
    private val hhmm = DateTimeFormatter.ofPattern("HH:mm", Locale.ROOT)

    /**
     * A null time shows as a dash.
     */
    fun time(t: ZonedDateTime?): String = t?.format(hhmm) ?: "—"

    /** Countdown as "MM:SS" below an hour, else "in H h M m". */
    fun countdown(from: ZonedDateTime, to: ZonedDateTime): String {
        // Negative durations clamp to 0, so a past target shows "00:00".
        val s = Duration.between(from, to).seconds.coerceAtLeast(0)
        // Below an hour, e.g. 125 s gives "02:05"; 3725 s gives "in 1 h 2 m".
        return if (s < 3600) "%02d:%02d".format(s / 60, s % 60)
        else "in ${s / 3600} h ${(s % 3600) / 60} m"
    }
}
