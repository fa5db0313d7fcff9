/*
 * UI tests of the app shell, built on AppHarness. They check that onboarding shows only once, that
 * settings choices change the Today times and survive a relaunch, and that the home layout
 * reorders the screen. They also check that bad number input is not stored and that the about page
 * opens and goes back. Tests that make a change wait first on the stored settings, then on the
 * screen, because the store write and the recompute both happen asynchronously.
 */
package site.bribetra.sakan

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import site.bribetra.sakan.data.HomeLayout
import site.bribetra.sakan.engine.CalcMethod
import site.bribetra.sakan.engine.Madhab
import site.bribetra.sakan.engine.PrayerName

class AppShellTest : AppHarness() {

    @Test fun onboardingOnlyOnTheFirstStart() {
        launch()
        waitFor("These times are calculated, not witnessed", substring = true)
        click("I understand")
        waitFor("Next · ")
        relaunch()
        waitFor("Next · ")
        // After the relaunch the store already records onboarding as done, so the button must be
        // absent.
        assertTrue(compose.onAllNodes(hasText("I understand")).fetchSemanticsNodes().isEmpty())
    }

    @Test fun hanafiMovesAsrLaterAndIsKeptAfterRestart() {
        startApp()
        val shafiAsr = tileTime(PrayerName.ASR)
        tab("Settings")
        click(Madhab.HANAFI.en)
        // Waits for the write before switching tabs, so the Today check starts from the new
        // madhab.
        until { stored().config.madhab == Madhab.HANAFI }
        tab("Today")
        until { tileTime(PrayerName.ASR) != shafiAsr }
        // Compares the tile texts as strings, e.g. "15:42" > "15:10".
        assertTrue(tileTime(PrayerName.ASR) > shafiAsr)
        relaunch()
        waitFor("Next · ")
        tab("Settings")
        // The radio row must still show as selected after the restart, which it takes from the
        // stored settings.
        compose.onNode(hasText(Madhab.HANAFI.en) and isSelectable()).performScrollTo().assertIsSelected()
    }

    @Test fun methodChangeShowsInTodayTimes() {
        startApp()
        val isha = tileTime(PrayerName.ISHA)
        tab("Settings")
        click(CalcMethod.EGYPTIAN.en)
        until { stored().config.method == CalcMethod.EGYPTIAN }
        tab("Today")
        until { tileTime(PrayerName.ISHA) != isha }
    }

    @Test fun homeLayoutOrdersPagerAndTiles() {
        startApp()
        fun pagerAboveTiles(): Boolean {
            // Positions are measured from the root's top, so a smaller y means higher on screen.
            val sun = node("☀").fetchSemanticsNode().positionInRoot.y
            val fajr = compose.onNode(hasText(PrayerName.FAJR.arWithAl) and androidx.compose.ui.test.hasClickAction())
                .fetchSemanticsNode().positionInRoot.y
            return sun < fajr
        }
        assertTrue(pagerAboveTiles())
        tab("Settings")
        click("Prayers first")
        until { stored().homeLayout == HomeLayout.PRAYER_FIRST }
        tab("Today")
        until { !pagerAboveTiles() }
    }

    @Test fun overrideThatIsNotANumberStoresNothing() {
        startApp()
        tab("Settings")
        val before = stored().config
        // The field starts blank only when no Fajr override is stored. Appending abc then fails to
        // parse, so nothing should be written.
        compose.onNodeWithText("Fajr angle (°)").performScrollTo().performTextInput("abc")
        compose.waitForIdle()
        // No write is expected, so there is no condition to wait on; idle and then compare the
        // whole config.
        assertEquals(before, stored().config)
        compose.onNodeWithText("Isha angle (°)").performScrollTo().performTextInput("16.5")
        until { stored().config.ishaAngleOverride == 16.5 }
        // Confirms that the earlier bad input left Fajr unset while the Isha value was saved.
        assertEquals(null, stored().config.fajrAngleOverride)
    }

    @Test fun aboutOpensFromSettingsAndBackReturns() {
        startApp()
        tab("Settings")
        click("Method & Evidence ›")
        waitFor("The command to pray at fixed times")
        // Requires a Back control before clicking it, so a missing one fails with a clear
        // assertion.
        assertNotEquals(0, compose.onAllNodes(hasText("Back")).fetchSemanticsNodes().size)
        click("Back")
        waitFor("Calculation method")
    }
}
