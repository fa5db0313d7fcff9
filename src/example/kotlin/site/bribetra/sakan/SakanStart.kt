package site.bribetra.sakan

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import relay.RelayStub

/**
 * The start (README): the host's part only. Starts the relay stand-in on this machine, points the
 * app at it, launches MainActivity under Robolectric, lets it draw, prints the texts on screen and
 * writes the screen to target/sakan-start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SakanStart {
    /**
     * Empty rule: the activity is started by ActivityScenario below, not by the rule.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun start() {
        val relay = RelayStub().start()
        // Set before launch; HilalNet reads this property on every request.
        System.setProperty("sakan.relay", relay.url)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            val anyText = hasText("", substring = true)
            // Waits up to 30 s for the first frame that carries any text.
            compose.waitUntil(30_000) { compose.onAllNodes(anyText).fetchSemanticsNodes().isNotEmpty() }
            // The unmerged tree lists texts inside merged nodes one by one.
            compose.onAllNodes(anyText, useUnmergedTree = true).fetchSemanticsNodes()
                .forEach { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.forEach { println(it.text) } }
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                // Sized from the decor view, which has been laid out once text has appeared.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                File("target/sakan-start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        relay.stop()
        println("screen written to target/sakan-start.png")
    }
}
