/*
 * Exercises the Places tab: city search in the bundled gazetteer, GPS through Robolectric's shadow
 * LocationManager, permission denial, manual coordinates and the saved list. Each test reads
 * stored() to confirm the choice was persisted, not just shown. The checks include the place's
 * time zone and the calculation method chosen with it. Location tests grant or withhold the
 * permission and set the provider state before tapping Use my location, because the tap reads
 * both.
 */
package site.bribetra.sakan

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import site.bribetra.sakan.data.Gazetteer
import site.bribetra.sakan.engine.CalcMethod

@Config(qualifiers = "w400dp-h1200dp")
class PlacesTest : AppHarness() {
    /**
     * A getter, so each use fetches the shadow from the current app's service instead of keeping
     * one from construction.
     */
    private val lm get() = shadowOf(app.getSystemService(LocationManager::class.java))

    private fun places() { startApp(); tab("Places"); waitFor("Use my location", substring = true) }

    private fun search(q: String) = compose.onNodeWithText("Search a city, town or village").performTextInput(q)

    /**
     * Sets the global location switch and the GPS provider together; these tests only use both on
     * or both off.
     */
    private fun gps(on: Boolean) { lm.setLocationEnabled(on); lm.setProviderEnabled(LocationManager.GPS_PROVIDER, on) }

    @Test fun searchListsCitiesAndTownsAndTheChoiceBecomesActive() {
        places()
        search("Alexandria")
        waitFor("Egypt · Egyptian General Authority")
        waitFor("United States · ISNA (North America)")
        // Alexandria appears in both countries; choosing the US row also sets the stored method to
        // North America, so picking a place picks its method too.
        compose.onAllNodesWithText("United States · ISNA (North America)")[0].performClick()
        until { stored().activeLocation.label == "Alexandria" }
        assertTrue(stored().activeLocation.tz.startsWith("America/"))
        assertEquals(CalcMethod.NORTH_AMERICA, stored().config.method)
        tab("Today")
        // Today's header then begins with the new label.
        waitFor("Alexandria · ", substring = true)
    }

    @Test fun aGazetteerCopyCutShortIsCopiedAgain() {
        // Copies only the first 64 KiB of the bundled asset into the app's copy, leaving a
        // truncated database.
        File(app.filesDir, "gazetteer.v1.db").writeBytes(app.assets.open("gazetteer.db").use { it.readNBytes(65_536) })
        // Clears the static db field by reflection so the next search opens the file again; a
        // successful search then shows that the short copy was replaced.
        Gazetteer::class.java.getDeclaredField("db").apply { isAccessible = true }.set(null, null)
        places()
        search("Alexandria")
        waitFor("United States · ISNA (North America)")
    }

    @Test fun aOneLetterQueryListsNothing() {
        places()
        search("A")
        // The looper advance plus a real 500 ms sleep give any delayed or background search time
        // to finish, so an empty list is not merely an early one; " · " marks a result row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Thread.sleep(500)
        assertTrue(texts().none { " · " in it })
    }

    @Test fun myLocationWithAFixMakesTheNearestTownActive() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        gps(true)
        places()
        click("Use my location", substring = true)
        // Fresh time and elapsedRealtimeNanos keep the fix current. The expected result is the
        // label Near Medina with Asia/Riyadh and Umm al-Qura.
        lm.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 24.4686; longitude = 39.6142; time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        until { stored().activeLocation.label == "Near Medina" }
        assertEquals("Asia/Riyadh", stored().activeLocation.tz)
        assertEquals(CalcMethod.UMM_AL_QURA, stored().config.method)
    }

    @Test fun withoutPermissionItAsksAndADenialShowsItsMessage() {
        places()
        click("Use my location", substring = true)
        compose.waitForIdle()
        scenario.onActivity { a ->
            val request = shadowOf(a).lastRequestedPermission
            assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in request.requestedPermissions)
            // Calls the result callback directly, answering the last request as if every requested
            // permission was denied.
            a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        }
        waitFor("Location permission denied.")
    }

    @Test fun gpsOffAndNoFixEachShowTheirMessage() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        gps(false)
        places()
        click("Use my location", substring = true)
        waitFor("GPS is off", substring = true)
        gps(true)
        click("Use my location", substring = true)
        // Advances 31 s with no simulated location, so the wait for a fix runs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        waitFor("Couldn't get a GPS fix", substring = true)
    }

    @Test fun manualCoordinatesAreCheckedThenSavedUnderTheNearestTown() {
        places()
        click("Enter coordinates manually", substring = true)
        // The checks run in order: non-numeric latitude fails first, then 95 fails the range
        // check, then valid input saves; the longitude stays typed throughout.
        compose.onNodeWithText("Latitude").performTextInput("abc")
        compose.onNodeWithText("Longitude").performTextInput("31.24967")
        click("Save")
        waitFor("Enter numeric latitude and longitude.")
        compose.onNodeWithText("Latitude").performTextReplacement("95")
        click("Save")
        waitFor("Latitude must be between −90 and 90.")
        compose.onNodeWithText("Latitude").performTextReplacement("30.06263")
        click("Save")
        // The point is saved under the nearest town's label with that town's zone and method, and
        // it is also added to the saved list.
        until { stored().activeLocation.label == "Cairo" }
        assertEquals("Africa/Cairo", stored().activeLocation.tz)
        assertEquals(CalcMethod.EGYPTIAN, stored().config.method)
        assertTrue(stored().savedLocations.any { it.label == "Cairo" })
    }

    @Test fun aSavedPlaceTappedBecomesActiveAgain() {
        places()
        search("Alexandria")
        waitFor("Egypt · Egyptian General Authority")
        click("Egypt · Egyptian General Authority")
        until { stored().activeLocation.label == "Alexandria" }
        waitFor("Saved")
        // Makkah, already in the Saved list, becomes active again when tapped.
        click("Makkah")
        until { stored().activeLocation.label == "Makkah" }
    }
}
