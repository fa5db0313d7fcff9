/*
 * Base class for UI tests. Each test instance starts a local relay and sets the sakan.relay
 * property to its address before the activity is launched. It then drives MainActivity by visible
 * text, waits on Compose semantics and reads the stored settings directly. tearDown stops the
 * relay, closes the activity and clears the cached ViewModel factory.
 */
package site.bribetra.sakan

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import android.app.Application
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import relay.RelayStub
import site.bribetra.sakan.data.AppSettings
import site.bribetra.sakan.data.SettingsStore
import site.bribetra.sakan.engine.PrayerName

/** Starts the real MainActivity under Robolectric, with the relay stand-in on this machine. */
@RunWith(RobolectricTestRunner::class)
abstract class AppHarness {
    @get:Rule val compose = createEmptyComposeRule()
    val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Started in a field initializer, so the relay runs and the property is set before any launch;
     * tearDown stops whichever relay is assigned at the end.
     */
    var relay: RelayStub = startRelay()
    lateinit var scenario: ActivityScenario<MainActivity>

    fun startRelay() = RelayStub().start().also { System.setProperty("sakan.relay", it.url) }

    /** Each test has a new Application; the one-per-process ViewModel factory would keep the first. */
    @After fun tearDown() {
        // A failure to stop is ignored so that the steps after it still run.
        runCatching { relay.stop() }
        if (::scenario.isInitialized) scenario.close()
        // getDeclaredField throws if the lifecycle library has no field of this name, which would
        // fail the teardown of every test.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    fun launch() { scenario = ActivityScenario.launch(MainActivity::class.java) }

    /**
     * The relaunched activity reads the settings that the earlier one stored, which is what the
     * persistence checks rely on.
     */
    fun relaunch() { scenario.close(); launch() }

    /**
     * Polls the merged tree until at least one node carries the text, and throws once the timeout
     * passes.
     */
    fun waitFor(text: String, substring: Boolean = false, timeoutMs: Long = 30_000) =
        compose.waitUntil(timeoutMs) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    /** Waits, letting the main looper run, until [condition] holds. */
    fun until(timeoutMs: Long = 30_000, condition: () -> Boolean) = compose.waitUntil(timeoutMs) { compose.waitForIdle(); condition() }

    fun click(text: String, substring: Boolean = false) = compose.onNodeWithText(text, substring).run {
        // Scrolling fails for a node outside a scrollable container; that failure is ignored and
        // the click goes ahead.
        runCatching { performScrollTo() }
        performClick()
    }

    /** A fresh start through onboarding to the Today tab. */
    fun startApp() {
        launch()
        // Expects the onboarding button, so this fails if onboarding was already done. Next ·
        // marks that the Today tab has drawn its data.
        waitFor("I understand")
        click("I understand")
        waitFor("Next · ")
    }

    /**
     * Requiring a selectable node picks the bar item over other text with the same words.
     */
    fun tab(label: String) { compose.onNode(hasText(label) and isSelectable()).performClick(); compose.waitForIdle() }

    /**
     * Reads the store directly, not through the view model, so tests can wait for a write to land
     * before they check the screen.
     */
    fun stored(): AppSettings = runBlocking { SettingsStore(app).current() }

    /** Every text on screen, in tree order. */
    fun texts(): List<String> = compose.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
        .flatMap { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }

    /**
     * Substring match; this throws later if more than one node matches.
     */
    fun node(text: String): SemanticsNodeInteraction = compose.onNodeWithText(text, substring = true)

    /** The time shown on a prayer's Today tile. */
    fun tileTime(p: PrayerName): String =
        compose.onNode(hasText(p.arWithAl) and hasClickAction()).fetchSemanticsNode()
            .config[SemanticsProperties.Text].last().text
}
