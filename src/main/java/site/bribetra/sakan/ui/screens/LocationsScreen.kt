/*
 * Lets the user choose the active place in one of three ways: a one-shot GPS fix, a text search
 * over the bundled city list and the gazetteer, or typed coordinates. Every path ends in
 * `onSelect` with a `SavedLocation` and a calculation method, or null for a saved place. The
 * `query` state drives a debounced effect that refills `curated` and `gaz`, and those two lists
 * feed the results list below the controls. The GPS path runs as `useMyLocation`, then the
 * permission launcher if permission is needed, then `locate`. `locate` publishes
 * `Working`/`Idle`/`Failed` through `locating`, which enables the button and shows the error text.
 * Both the GPS and manual paths resolve the time zone and method from the nearest gazetteer place.
 * With no nearby place, they fall back to the device zone and `MUSLIM_WORLD_LEAGUE`.
 */
package site.bribetra.sakan.ui.screens

import android.Manifest
import android.content.Context
import android.location.Location
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.EditLocationAlt
import androidx.compose.material.icons.outlined.MyLocation
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.ZoneId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import site.bribetra.sakan.data.AppSettings
import site.bribetra.sakan.data.BUNDLED_CITIES
import site.bribetra.sakan.data.City
import site.bribetra.sakan.data.GazCity
import site.bribetra.sakan.data.Gazetteer
import site.bribetra.sakan.data.LocationFix
import site.bribetra.sakan.data.SavedLocation
import site.bribetra.sakan.data.countryDefaultMethod
import site.bribetra.sakan.engine.CalcMethod
import site.bribetra.sakan.ui.theme.Manrope
import site.bribetra.sakan.ui.theme.Palette
import site.bribetra.sakan.ui.theme.ReemKufi

/**
 * Place picker: live GPS → nearest gazetteer place (else a country default),
 * built-in + gazetteer search, manual entry as the no-signal fallback.
 */
@Composable
fun LocationsScreen(
    settings: AppSettings,
    onSelect: (SavedLocation, CalcMethod?) -> Unit,
) {
    // The context is used for permission checks and gazetteer reads, and it is also handed to
    // `ManualEntry`.
    val context = LocalContext.current
    // This scope belongs to the composition, so a `locate` coroutine still pending is cancelled
    // when the screen leaves composition.
    val scope = rememberCoroutineScope()

    var query by remember { mutableStateOf("") }
    // Holds at most six bundled matches for the current query.
    var curated by remember { mutableStateOf(listOf<City>()) }
    // Holds gazetteer matches, minus any that duplicate a row already in `curated`.
    var gaz by remember { mutableStateOf(listOf<GazCity>()) }
    // `Working` disables the GPS button and swaps in a spinner. `Failed` shows its reason under
    // the button until the next attempt.
    var locating by remember { mutableStateOf<Locating>(Locating.Idle) }
    var showManual by remember { mutableStateOf(false) }

    // Debounced city search.
    LaunchedEffect(query) {
        // The effect is keyed on `query`, so each keystroke cancels the running block and starts a
        // new one with the fresh text.
        val q = query.trim()
        // Queries shorter than two characters after trimming clear both lists and skip the search.
        // For example, typing "a" leaves no results.
        if (q.length < 2) { curated = emptyList(); gaz = emptyList(); return@LaunchedEffect }
        // A keystroke during this 200 ms pause cancels the effect, so only the text left standing
        // after the pause gets searched.
        delay(200)
        // The English name and the country are matched case-insensitively. The Arabic name is
        // matched as typed. Only the first six hits are kept.
        curated = BUNDLED_CITIES.filter {
            it.name.contains(q, ignoreCase = true) ||
                it.nameAr?.contains(q) == true ||
                it.country.contains(q, ignoreCase = true)
        }.take(6)
        // The de-duplication key is the lowercased name paired with the country code. A gazetteer
        // hit "cairo" with the same code as a curated "Cairo" is dropped.
        val seen = curated.map { it.name.lowercase() to it.cc }.toSet()
        // The gazetteer search runs off the main thread and returns at most 40 hits. Filtering
        // happens afterwards, so `gaz` can end up with fewer than 40.
        val fromGaz = withContext(Dispatchers.IO) { searchCities(context, q) }
        gaz = fromGaz.filterNot { (it.name.lowercase() to it.cc) in seen }
    }

    // Either grant, fine or coarse, is enough to try a fix. Only when both are refused does the
    // state become `Failed`.
    val gpsLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { grants ->
        if (grants.values.any { it }) locate(scope, context, onSelect, setLocating = { locating = it })
        else locating = Locating.Failed("Location permission denied.")
    }

    // If permission is already held, `locate` runs at once. Otherwise it runs later, from the
    // launcher callback above, once the user answers the prompt.
    fun useMyLocation() {
        if (LocationFix.hasPermission(context)) {
            locate(scope, context, onSelect, setLocating = { locating = it })
        } else {
            gpsLauncher.launch(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            )
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Palette.paper)
            .statusBarsPadding()
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        // Screen title, drawn above the active place.
        Text("Places", fontFamily = ReemKufi, fontSize = 22.sp, color = Palette.teal,
            modifier = Modifier.padding(vertical = 12.dp))

        // Active.
        Text("Active", fontFamily = Manrope, fontSize = 11.sp, color = Palette.muted)
        // The active place is shown highlighted, and tapping it does nothing.
        LocationRow(settings.activeLocation.label, settings.activeLocation.nameAr, active = true) { }

        // Saved alternates.
        if (settings.savedLocations.size > 1) {
            // This section appears only when more than one location is saved.
            Text("Saved", fontFamily = Manrope, fontSize = 11.sp, color = Palette.muted,
                modifier = Modifier.padding(top = 8.dp))
            // Rows are dropped by exact coordinate equality with the active place, not by label,
            // so a renamed copy at the same point is hidden too.
            val others = settings.savedLocations.filter {
                !(it.lat == settings.activeLocation.lat && it.lon == settings.activeLocation.lon)
            }
            others.forEach {
                // Saved places pass a null method, leaving the choice of method to whatever
                // handles `onSelect`.
                LocationRow(it.label, it.nameAr, active = false) { onSelect(it, null) }
            }
        }

        // Use my location (GPS one-shot).
        OutlinedButton(
            onClick = { useMyLocation() },
            modifier = Modifier.fillMaxWidth().padding(top = 14.dp),
            enabled = locating != Locating.Working,
        ) {
            // While a fix is pending, the button shows a spinner and is also disabled, so a second
            // `locate` cannot start.
            if (locating == Locating.Working) {
                CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp, color = Palette.teal)
                Text("  Getting a GPS fix…", color = Palette.teal)
            } else {
                Icon(Icons.Outlined.MyLocation, null, tint = Palette.teal)
                Text("  Use my location", color = Palette.teal)
            }
        }
        (locating as? Locating.Failed)?.let {
            // Failure text is shown in the warning colour directly under the button.
            Text(it.reason, color = Palette.terracotta, fontFamily = Manrope, fontSize = 11.sp,
                modifier = Modifier.padding(top = 6.dp))
        }

        // Search.
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            label = { Text("Search a city, town or village") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
        )

        // Manual-entry disclosure.
        TextButton(onClick = { showManual = !showManual }, modifier = Modifier.padding(top = 2.dp)) {
            // The button label flips with the panel state.
            Icon(Icons.Outlined.EditLocationAlt, null, tint = Palette.muted, modifier = Modifier.size(16.dp))
            Text(
                if (showManual) "  Hide manual coordinates" else "  Enter coordinates manually",
                color = Palette.muted, fontSize = 12.sp,
            )
        }
        // On submit, the panel collapses and the search text is cleared before the choice is
        // forwarded, so old results don't linger.
        if (showManual) ManualEntry(context, onSubmit = { loc, m -> showManual = false; query = ""; onSelect(loc, m) })

        // Search results below.
        LazyColumn(modifier = Modifier.fillMaxWidth()) {
            // Bundled cities come first and carry their own configured method.
            items(curated) { city ->
                LocationRow(city.name, city.nameAr, "${city.country} · ${displayMethodName(city.method)}", active = false) {
                    onSelect(SavedLocation(city.name, city.nameAr, city.lat, city.lon, city.tz), city.method)
                }
            }
            // Gazetteer rows have no Arabic name. Their method, both shown and submitted, is the
            // default for their country code.
            items(gaz) { city ->
                LocationRow(city.name, null, "${city.subtitle} · ${displayMethodName(countryDefaultMethod(city.cc))}", active = false) {
                    onSelect(SavedLocation(city.name, null, city.lat, city.lon, city.tz), countryDefaultMethod(city.cc))
                }
            }
        }
    }
}

/** CalcMethod's English label, marked when its parameters are approximated. */
internal fun displayMethodName(method: CalcMethod): String = if (method.approximate) "${method.en} (approx.)" else method.en

/** One GPS fix → nearest gazetteer place or a country default. Shared between
 * the post-permission branch and the already-granted branch. */
private fun locate(
    scope: CoroutineScope,
    context: Context,
    onSelect: (SavedLocation, CalcMethod?) -> Unit,
    setLocating: (Locating) -> Unit,
) {
    // `Working` is set before the coroutine starts, so the button disables on the same frame as
    // the tap.
    setLocating(Locating.Working)
    scope.launch {
        // Suspends until a fix arrives or `current` gives up with null.
        val fix = LocationFix.current(context)
        if (fix == null) {
            // The message depends on whether GPS is switched off or simply produced no fix. Both
            // messages point the user to search instead.
            val reason = if (!LocationFix.gpsEnabled(context))
                "GPS is off. Turn on Location, go outdoors, and try again — or search your town below."
            else "Couldn't get a GPS fix (indoors or weak signal). Try outdoors, or search your town below."
            // On failure, nothing is selected.
            setLocating(Locating.Failed(reason))
            return@launch
        }
        // The nearest-place lookup runs on the IO dispatcher.
        val city = withContext(Dispatchers.IO) { nearestCity(context, fix) }
        // The place's own zone is preferred. Otherwise the device zone is used, and "UTC" is used
        // if reading the device zone throws.
        val tz = city?.tz ?: runCatching { ZoneId.systemDefault().id }.getOrDefault("UTC")
        val method = city?.let { countryDefaultMethod(it.cc) }
            ?: CalcMethod.MUSLIM_WORLD_LEAGUE
        // A found place gives a label like "Near Fez". Otherwise the label is "My location". The
        // stored coordinates are always the raw fix, not the place's.
        val label = city?.name?.let { "Near $it" } ?: "My location"
        // `Idle` is restored before `onSelect`, so the button is usable again whatever the caller
        // does next.
        setLocating(Locating.Idle)
        onSelect(SavedLocation(label, null, fix.latitude, fix.longitude, tz), method)
    }
}

/**
 * Collapsible form that keeps the three fields as raw strings and validates them only when Save is
 * pressed.
 */
@Composable
private fun ManualEntry(context: Context, onSubmit: (SavedLocation, CalcMethod?) -> Unit) {
    // Because the scope belongs to this form, hiding the form cancels a lookup that is still
    // running.
    val scope = rememberCoroutineScope()
    var lat by remember { mutableStateOf("") }
    var lon by remember { mutableStateOf("") }
    var label by remember { mutableStateOf("") }
    // Only the validation branches set this. A null value hides the error line.
    var err by remember { mutableStateOf<String?>(null) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp, bottom = 4.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Palette.sand)
            .padding(14.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), modifier = Modifier.fillMaxWidth()) {
            OutlinedTextField(lat, { lat = it }, singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                label = { Text("Latitude") }, modifier = Modifier.weight(1f))
            OutlinedTextField(lon, { lon = it }, singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                label = { Text("Longitude") }, modifier = Modifier.weight(1f))
        }
        OutlinedTextField(label, { label = it }, singleLine = true, label = { Text("Label") },
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp))
        err?.let { Text(it, color = Palette.terracotta, fontFamily = Manrope, fontSize = 11.sp,
            modifier = Modifier.padding(top = 6.dp)) }
        OutlinedButton(
            onClick = {
                val la = lat.trim().toDoubleOrNull()
                val lo = lon.trim().toDoubleOrNull()
                when {
                    // The numeric check runs first, so the range checks below compare non-null
                    // values. For example, "abc" or an empty field gives this message.
                    la == null || lo == null -> err = "Enter numeric latitude and longitude."
                    // The bounds are inclusive: 90 and -90 pass, and 90.5 is rejected.
                    la < -90.0 || la > 90.0 -> err = "Latitude must be between −90 and 90."
                    // Likewise, -180 and 180 pass.
                    lo < -180.0 || lo > 180.0 -> err = "Longitude must be between −180 and 180."
                    else -> scope.launch {
                        val city = withContext(Dispatchers.IO) { nearestCityAt(context, la, lo) }
                        // Unlike `locate`, this reads the device zone with no "UTC" fallback.
                        val tz = city?.tz ?: ZoneId.systemDefault().id
                        val method = city?.let { countryDefaultMethod(it.cc) } ?: CalcMethod.MUSLIM_WORLD_LEAGUE
                        // A blank label takes the nearby place's bare name. With no place, it
                        // becomes the coordinates at three decimals, e.g. 21.4225, 39.8262 gives
                        // "21.423, 39.826". The decimal separator follows the default locale.
                        val name = label.ifBlank { city?.name ?: "%.3f, %.3f".format(la, lo) }
                        onSubmit(SavedLocation(name, null, la, lo, tz), method)
                    }
                }
            },
            modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
        ) { Text("Save") }
    }
}

@Composable
private fun LocationRow(titleEn: String, titleAr: String?, sub: String? = null, active: Boolean, onClick: () -> Unit) {
    // The whole row is the click target. Active rows use the teal tint, and all others use sand.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(if (active) Palette.tealTint else Palette.sand)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weighted English column takes the spare width, which pushes the Arabic title to the
        // row's far end.
        Column(modifier = Modifier.weight(1f)) {
            Text(titleEn, fontFamily = Manrope, fontWeight = FontWeight.Medium, fontSize = 14.sp,
                color = if (active) Palette.tealDeepest else Palette.sandTextDeep)
            sub?.let { Text(it, fontFamily = Manrope, fontSize = 11.sp, color = Palette.muted) }
        }
        // The Arabic title is drawn only when one exists.
        titleAr?.let { Text(it, fontFamily = ReemKufi, fontSize = 14.sp,
            color = if (active) Palette.tealDeep else Palette.sandText) }
    }
}

/**
 * Same lookup as the Save button, with differences. The label is trimmed, and a blank label
 * becomes "Near <place>" or "Custom location". The zone read is guarded with a "UTC" fallback.
 */
private suspend fun submitManualEntry(
    onSubmit: (SavedLocation, CalcMethod) -> Unit,
    la: Double, lo: Double,
    context: Context,
    label: MutableState<String>,
) {
    val near = withContext(Dispatchers.IO) { nearestCityAt(context, la, lo) }
    val tz = near?.tz ?: runCatching { ZoneId.systemDefault().id }.getOrDefault("UTC")
    val method = near?.let { countryDefaultMethod(it.cc) } ?: CalcMethod.MUSLIM_WORLD_LEAGUE
    val name = label.value.trim().ifBlank { near?.name?.let { "Near $it" } ?: "Custom location" }
    onSubmit(SavedLocation(name, null, la, lo, tz), method)
}

/** Status of a location lookup. */
private sealed interface Locating {
    /**
     * No lookup is pending, or the last one succeeded.
     */
    data object Idle : Locating
    data object Working : Locating
    /**
     * `reason` is user-facing text, shown verbatim under the GPS button.
     */
    data class Failed(val reason: String) : Locating
}

/**
 * Unwraps the platform `Location` into the latitude/longitude pair that `Gazetteer.nearest` takes.
 */
private suspend fun nearestCity(context: Context, loc: Location): GazCity? =
    Gazetteer.nearest(context, loc.latitude, loc.longitude)

/**
 * Same lookup, taking raw coordinates as typed in the manual form.
 */
private suspend fun nearestCityAt(context: Context, la: Double, lo: Double): GazCity? =
    Gazetteer.nearest(context, la, lo)

/** City search in the gazetteer, capped at 40 results. */
private suspend fun searchCities(context: Context, q: String): List<GazCity> =
    Gazetteer.search(context, q, 40)

/**
 * Click action as a function object, so it can be kept with `remember`. It builds the location via
 * `SavedLocation.fromCity` and passes the city's own method.
 */
private class SelectCityAction(
    private val onSelect: (SavedLocation, CalcMethod) -> Unit,
    private val city: City,
) : () -> Unit { override fun invoke() { onSelect(SavedLocation.fromCity(city), city.method) } }

/** Selecting a gazetteer city: coordinates are taken as-is; the method is the country's default. */
private class SelectGazCityAction(
    private val onSelect: (SavedLocation, CalcMethod) -> Unit,
    private val g: GazCity,
) : () -> Unit { override fun invoke() { onSelect(SavedLocation(g.name, null, g.lat, g.lon, g.tz), countryDefaultMethod(g.cc)) } }

// Row content for the curated city list; the click action is remembered per (onSelect, city).
private class CityItemContent(
    private val items: List<City>,
    private val onSelect: (SavedLocation, CalcMethod) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * itemScope goes unused; index is the row index into items.
     */
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // index must be within items, or the lookup throws.
        val city = items[index]
        // `remember(onSelect, city)` reuses one action object until either key changes. The
        // subtitle is the country alone, with no method name.
        LocationRow(titleEn = city.name, titleAr = city.nameAr, sub = city.country, false, onClick = remember(onSelect, city) { SelectCityAction(onSelect, city) })
    }
}

// Row content for gazetteer search results.
private class GazCityItemContent(
    private val items: List<GazCity>,
    private val onSelect: (SavedLocation, CalcMethod) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * index is the row in items; the LazyItemScope itemScope goes unused.
     */
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // Same index rule as the curated rows: an index outside `items` throws.
        val g = items[index]
        // The action is cached per (`onSelect`, place) pair. The subtitle is the place's own
        // subtitle, with no method name.
        LocationRow(titleEn = g.name, titleAr = null, sub = g.subtitle, false, onClick = remember(onSelect, g) { SelectGazCityAction(onSelect, g) })
    }
}
