package site.bribetra.sakan.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import site.bribetra.sakan.data.SavedLocation
import site.bribetra.sakan.data.countryDefaultMethod
import site.bribetra.sakan.engine.CalcMethod

/**
 * Builds a saved location from typed coordinates, filling the time zone, calculation method and
 * name from the nearest known city when one is found.
 */
private suspend fun submitManualEntry(
    onSubmit: (SavedLocation, CalcMethod) -> Unit,
    la: Double, lo: Double,
    context: Context,
    label: MutableState<String>,
) {
    val near = withContext(Dispatchers.IO) { nearestCity(context, la, lo) }
    // With no nearby city, falls back to the device zone, and to UTC if that lookup throws.
    val tz = near?.tz ?: runCatching { ZoneId.systemDefault().id }.getOrDefault("UTC")
    val method = near?.let { countryDefaultMethod(it.cc) } ?: CalcMethod.MUSLIM_WORLD_LEAGUE
    // A blank label is replaced by "Near <city>" or "Custom location".
    val name = label.value.trim().ifBlank { near?.name?.let { "Near $it" } ?: "Custom location" }
    onSubmit(SavedLocation(name, null, la, lo, tz), method)
}
