/*
 * Bridges SettingsStore to Compose state. Each settings emission replaces settings and recomputes
 * today on the Default dispatcher. A one-second loop updates now and recomputes when today has
 * gone stale. The public setters only write to the store, so the screen changes after the store's
 * flow emits the written value, not when the call returns.
 */
package site.bribetra.sakan.ui

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.time.ZonedDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import site.bribetra.sakan.data.AppSettings
import site.bribetra.sakan.data.HomeLayout
import site.bribetra.sakan.data.SavedLocation
import site.bribetra.sakan.data.SettingsStore
import site.bribetra.sakan.engine.CalcConfig
import site.bribetra.sakan.engine.CalcMethod
import site.bribetra.sakan.logic.TodayComputer
import site.bribetra.sakan.logic.TodayData

/** Holds the stored settings and today's computed data; both null until first loaded. */
class SakanViewModel(app: Application) : AndroidViewModel(app) {
    private val store = SettingsStore(app)

    var settings by mutableStateOf<AppSettings?>(null)
        private set
    var today by mutableStateOf<TodayData?>(null)
        private set
    var now: ZonedDateTime by mutableStateOf(ZonedDateTime.now())
        private set

    init {
        viewModelScope.launch {
            // collectLatest cancels a recompute that is still running when newer settings arrive,
            // so an older result never lands after a newer one.
            store.flow.collectLatest { s -> settings = s; recompute(s) }
        }
        viewModelScope.launch {
            while (true) {
                delay(1_000)
                now = ZonedDateTime.now()
                // Until the first recompute finishes there is nothing to compare, and the loop
                // just keeps ticking.
                val t = today ?: continue
                // Recomputed once the next prayer has come or the place's date has turned.
                val passed = t.nextTime?.let { !now.isBefore(it) } ?: false
                // The date is compared in the place's zone, not the device's. E.g. for a place at
                // UTC+4 seen from a device at UTC+0, the date turns at 20:00 device time, and the
                // recompute happens then.
                if (passed || now.withZoneSameInstant(t.location.zone).toLocalDate() != t.date) settings?.let { recompute(it) }
            }
        }
    }

    private suspend fun recompute(s: AppSettings) {
        today = withContext(Dispatchers.Default) { TodayComputer.compute(s.activeLocation, s.config, ZonedDateTime.now()) }
    }

    fun setOnboarded() { viewModelScope.launch { store.setOnboarded(true) } }

    fun setConfig(c: CalcConfig) { viewModelScope.launch { store.setConfig(c) } }

    fun setHomeLayout(h: HomeLayout) { viewModelScope.launch { store.setHomeLayout(h) } }

    /** Makes [location] active, keeps it once among the saved places and applies a given method. */
    fun saveLocation(location: SavedLocation, method: CalcMethod?) {
        viewModelScope.launch {
            val s = store.current()
            if (method != null) store.setConfig(s.config.copy(method = method))
            // The new place goes first, and any saved entry with exactly the same lat and lon is
            // dropped. Saving a known place therefore moves it to the front instead of adding a
            // copy.
            store.setSavedLocations(listOf(location) + s.savedLocations.filterNot { it.lat == location.lat && it.lon == location.lon })
            store.setActiveLocation(location)
        }
    }
}
