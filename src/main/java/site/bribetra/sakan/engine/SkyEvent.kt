package site.bribetra.sakan.engine

import java.time.ZonedDateTime

/** A rise or set event, for the next-event rule. */
data class SkyEvent(
    val kind: EventKind,
    val time: ZonedDateTime
)
