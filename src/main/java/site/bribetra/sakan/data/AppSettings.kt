/*
 * Groups calculation config, locations, home layout, enabled prayers and onboarding state into one
 * immutable value, so updates go through copy.
 */
package site.bribetra.sakan.data

import site.bribetra.sakan.engine.CalcConfig
import site.bribetra.sakan.engine.PrayerName

data class AppSettings(
    val config: CalcConfig,
    val activeLocation: SavedLocation,
    val savedLocations: List<SavedLocation>,
    val homeLayout: HomeLayout,
    val enabledPrayers: Set<PrayerName>,
    val onboarded: Boolean,
)
