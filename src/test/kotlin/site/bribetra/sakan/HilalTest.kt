/*
 * Drives the Hilal tab through the shared app harness and checks both the visible text and what
 * the test relay recorded. The helpers build on each other: gate() starts the app on the testimony
 * gate, form() dismisses that gate to reach the report form, and queuedOffline() submits a
 * not-seen report while the relay is stopped, which leaves exactly one signed body in the outbox.
 * The outbox tests then restart the relay. One checks that reopening the tab empties the queue.
 * The other checks that a tampered file is dropped without being sent. The remaining tests cover
 * the share card image, the gate's handwriting and recitation checks, and the camera sheet.
 */
package site.bribetra.sakan

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import site.bribetra.sakan.hilal.HilalOutbox
import site.bribetra.sakan.hilal.HilalReporter
import site.bribetra.sakan.hilal.ShareCardScreen
import site.bribetra.sakan.hilal.SubmitResult

/**
 * A fixed tall screen gives every test the same layout, which matters because draw() places its
 * strokes relative to on-screen bounds.
 */
@Config(qualifiers = "w400dp-h1200dp")
class HilalTest : AppHarness() {
    /**
     * substring = true because the seal button's label holds more than this phrase; most tests
     * begin from this point.
     */
    private fun gate() { startApp(); tab("Hilal"); waitFor("Seal my testimony", substring = true) }

    /** Leaves the gate with ✕ for the report form. */
    private fun form() { gate(); click("✕"); waitFor("undeclared") }

    /**
     * Unlike Seen, this button needs no photo, so it can submit straight from the form.
     */
    private fun notSeen() = click("Not seen — equally valued")

    /**
     * Stopping the relay before submitting is what routes the report to the outbox; the count of
     * exactly 1 is the starting point the outbox tests rely on.
     */
    private fun queuedOffline() {
        form()
        relay.stop()
        notSeen()
        waitFor("no network — saved to your outbox")
        assertEquals(1, HilalOutbox(app).pendingCount())
    }

    /** Strokes on the drawing pad, each of [moves] touch moves. */
    private fun draw(strokes: Int, moves: Int) {
        // The pad is located through its clear button's node, and strokes are placed relative to
        // that node's bottom edge.
        val pad = compose.onNodeWithText("↺ clear").fetchSemanticsNode().boundsInRoot
        repeat(strokes) { i ->
            compose.onRoot().performTouchInput {
                // Each stroke starts 40 px below the previous one: with a bottom of 600, stroke 0
                // starts at y 480 and stroke 1 at y 520.
                down(Offset(40f, pad.bottom - 120f + i * 40f))
                // Each move goes 6 px right and 1 px down, so 30 moves span 180 by 30 px; the gate
                // rejects draw(1, 10) but accepts the ink once draw(2, 30) is added.
                repeat(moves) { moveBy(Offset(6f, 1f)) }
                up()
            }
        }
    }

    @Test fun notSeenIsAcceptedAndItsCardIsSharedThenDone() {
        form()
        // The relay's only report then carries horizon_open false, so this choice is sent as a
        // closed horizon.
        click("Partly blocked")
        notSeen()
        waitFor("Report accepted · plausible")
        assertEquals("NOT_SEEN", relay.reports.single().getString("result"))
        assertFalse(relay.reports.single().getBoolean("horizon_open"))
        click("Share")
        // Share starts a chooser activity; Robolectric records it, so the wrapped SEND intent can
        // be unpacked here.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val png = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The image must come through the app's file provider authority as a .png, and the text
        // must carry the share link.
        assertEquals("site.bribetra.sakan.fileprovider", png.authority)
        assertTrue(png.path!!.endsWith(".png"))
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://witness.example/s/"))
        click("Done")
        waitFor("Report submitted — thank you for searching.")
    }

    @Test fun anOfflineReportWaitsInTheOutboxAndIsSentWhenTheTabOpens() {
        queuedOffline()
        relay = startRelay()
        // Switching away and back reopens the Hilal tab, which sends the queued report; until
        // polls because the count does not drop at once.
        tab("Today")
        tab("Hilal")
        until { HilalOutbox(app).pendingCount() == 0 }
        assertEquals(1, relay.reports.size)
    }

    @Test fun anOutboxBodyAlteredAfterSigningIsRefusedAndDropped() {
        queuedOffline()
        val file = HilalOutbox(app).pending().single()
        // Changing the result in the stored body after signing means the body no longer matches
        // its signature.
        file.writeText(file.readText().replace("NOT_SEEN", "SEEN"))
        relay = startRelay()
        // flush reports 0 sent, yet the file is gone and the relay got nothing, so a refused body
        // is dropped rather than kept for retry.
        assertEquals(0, HilalReporter.flush(app))
        assertEquals(0, HilalOutbox(app).pendingCount())
        assertTrue(relay.reports.isEmpty())
    }

    /** Without crescent data the card takes 1 % illumination: a thin gold sliver, not a full disc. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun theCardDrawsAThinCrescentForALowIllumination() {
        launch()
        waitFor("I understand")
        // Replaces the screen with a card for an accepted result with id t1 and null crescent
        // data, so the card falls back to its low illumination.
        scenario.onActivity { it.setContent { ShareCardScreen(SubmitResult.Accepted("t1", "plausible", "x", "{}"), null, "Makkah") {} } }
        click("Share")
        // Share writes the card to cacheDir/shares/<id>.png, and the test decodes that file.
        val card = File(app.cacheDir, "shares/t1.png").readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        // r is 13 % of 1080, about 140.4 px; the upper bound 0.2·π·r² is about 12,385 pixels, a
        // fifth of a full disc of that radius.
        val r = 1080 * 0.13
        var gold = 0
        // Counts exact colour matches in the 301 by 301 square x 390..690, y 217..517; at least
        // one match proves a crescent was drawn at all.
        for (x in 390..690) for (y in 217..517) if (card.getPixel(x, y) == 0xFFF0E7C8.toInt()) gold++
        assertTrue("gold pixels $gold", gold in 1..(0.2 * Math.PI * r * r).toInt())
    }

    @Test fun seenWithoutAPhotoSendsNothing() {
        form()
        // No photo has been captured, so Seen is refused locally and nothing reaches the relay.
        click("Seen")
        waitFor("A sighting needs a live photo — capture the moment first.")
        assertTrue(relay.reports.isEmpty())
    }

    @Test fun theGateNeedsHandwritingAndARecitationThenSeals() {
        gate()
        draw(strokes = 1, moves = 10)
        click("Seal my testimony", substring = true)
        waitFor("Please write the shahada by hand first.")
        draw(strokes = 2, moves = 30)
        click("Seal my testimony", substring = true)
        waitFor("Please record the recitation (a few seconds).")
        click("🎙")
        // Advancing the main looper's clock 3 s gives the recording its length, which the label
        // then reads as 3s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        click("⏹")
        waitFor("recorded ✓ 3s")
        click("Seal my testimony", substring = true)
        waitFor("declared ✓")
        // Sealing registers exactly one key with the relay.
        assertEquals(1, relay.declaredKeys.size)
    }

    @Test fun theCameraSheetOpensFromTheFormAndCancelReturns() {
        form()
        click("Capture the sky", substring = true)
        waitFor("Cancel")
        click("Cancel")
        waitFor("Capture the sky", substring = true)
    }
}
