package site.bribetra.sakan

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import site.bribetra.sakan.engine.PrayerName

class TodayMoonTest : AppHarness() {

    @Test fun todayShowsTheNextPrayerAndTilesInTimeOrder() {
        startApp()
        val times = PrayerName.entries.map { tileTime(it) }
        assertEquals(times.sorted(), times)
        val shown = texts()
        val next = PrayerName.entries.single { "  ${it.en}" in shown }
        // The hero repeats the next prayer's tile time, unless it is tomorrow's Fajr after Isha.
        assertTrue(shown.count { it == tileTime(next) } >= 2 || next == PrayerName.FAJR)
        assertTrue(shown.any { it.trim().matches(Regex("\\d\\d:\\d\\d|in \\d+ h \\d+ m")) && it.startsWith("   ") })
        assertTrue(shown.any { it.startsWith("☀ ") })
        assertTrue(shown.any { it.startsWith("Makkah · ") })
    }

    @Test fun moonTabShowsIlluminationAndFourPhasesInOrder() {
        startApp()
        tab("Moon")
        waitFor("Next principal phases")
        val shown = texts()
        assertTrue(shown.any { it.matches(Regex("\\d+% · .+")) })
        assertTrue(shown.any { it.endsWith("(near perigee)") || it.endsWith("(near apogee)") })
        val names = listOf("New moon", "First quarter", "Full moon", "Last quarter")
        val kinds = shown.mapNotNull { t -> names.indexOfFirst { t.startsWith("$it · ") }.takeIf { it >= 0 } }
        assertEquals(4, kinds.size)
        kinds.zipWithNext().forEach { (a, b) -> assertEquals((a + 1) % 4, b) }
    }
}
