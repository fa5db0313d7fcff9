/*
 * Pairs an integer phase kind with the moment it occurs.
 */
package site.bribetra.sakan.engine

import java.time.ZonedDateTime

data class MoonPhaseEvent(val kind: Int, val time: ZonedDateTime)
