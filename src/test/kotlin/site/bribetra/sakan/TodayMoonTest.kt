/*
 * Checks the Today and Moon screens through their rendered texts, using the shared app harness.
 * The first two tests inspect only the order and format of that text. The third captures the
 * window as a bitmap and finds the day track by geometry derived from two text nodes, then checks
 * that no label pixels spill over the bands.
 */
package site.bribetra.sakan

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import site.bribetra.sakan.engine.PrayerName

class TodayMoonTest : AppHarness() {

    @Test fun todayShowsTheNextPrayerAndTilesInTimeOrder() {
        startApp()
        // Tile times must already be in prayer order; sorting the HH:mm strings works as a time
        // comparison.
        val times = PrayerName.entries.map { tileTime(it) }
        assertEquals(times.sorted(), times)
        val shown = texts()
        // The next prayer is the one shown with two leading spaces before its English name; single
        // fails if none or several match.
        val next = PrayerName.entries.single { "  ${it.en}" in shown }
        // The hero repeats the next prayer's tile time, unless it is tomorrow's Fajr after Isha.
        assertTrue(shown.count { it == tileTime(next) } >= 2 || next == PrayerName.FAJR)
        // The countdown line is indented three spaces and holds either a clock time or "in N h M
        // m".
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
        // The index in names of each phase line, in screen order.
        val kinds = shown.mapNotNull { t -> names.indexOfFirst { t.startsWith("$it · ") }.takeIf { it >= 0 } }
        assertEquals(4, kinds.size)
        // Each phase must be followed by the next quarter modulo 4, so full (2), then last (3),
        // then new (0).
        kinds.zipWithNext().forEach { (a, b) -> assertEquals((a + 1) % 4, b) }
    }

    /** On a dense screen the day track's "sun" and "moon" labels stay in their column, left of the bands. */
    @Config(qualifiers = "w400dp-h1200dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun dayTrackLabelsStayLeftOfTheBandsOnADenseScreen() {
        startApp()
        val caption = node("% wa").fetchSemanticsNode().boundsInRoot
        val right = node("☀ ").fetchSemanticsNode().boundsInRoot.right
        val dp = app.resources.displayMetrics.density
        // The caption row starts 12 dp under the 288:62 canvas and centres its 22 dp moon disc.
        val left = caption.left - 22 * dp
        val k = (right - left) / 288f
        // From the caption's centre, climb half the disc (11 dp), the 12 dp gap and the canvas
        // height 62·k to reach the canvas top.
        val top = caption.center.y - 11 * dp - 12 * dp - 62 * k
        lateinit var screen: Bitmap
        scenario.onActivity { a ->
            val v = a.window.decorView
            screen = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
        }
        // Bands start 31 units in and the labels occupy the top 36 units; any pixel of the checked
        // label colour in that area means a label overlaps the bands.
        val bands = (left + 31 * k).toInt()..right.toInt()
        val labelsOverBands = bands.sumOf { x -> (top.toInt()..(top + 36 * k).toInt()).count { y -> screen.getPixel(x, y) == 0xFF8E8874.toInt() } }
        assertEquals(0, labelsOverBands)
    }
}
