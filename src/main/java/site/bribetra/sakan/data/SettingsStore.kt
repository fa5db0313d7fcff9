/*
 * Persists app settings as string values in a Preferences DataStore and exposes them as a flow of
 * AppSettings. Each setter writes one key. Locations and the calculation config are stored as JSON
 * text, the layout and prayer names by enum name, and the onboarded flag as text. Reading goes
 * through decode, which fills each absent or unparsable value with a default, so a fresh install
 * gets the first bundled city and its method. The DataStore itself comes from the Context
 * extension at the end of the file, which caches one instance per settings file.
 */
package site.bribetra.sakan.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import site.bribetra.sakan.engine.CalcConfig
import site.bribetra.sakan.engine.CalcMethod
import site.bribetra.sakan.engine.HighLatRule
import site.bribetra.sakan.engine.Madhab
import site.bribetra.sakan.engine.PrayerName

class SettingsStore(private val context: Context) {
    private object Keys {
        val config = stringPreferencesKey("config")
        val active = stringPreferencesKey("active_location")
        val saved = stringPreferencesKey("saved_locations")
        val layout = stringPreferencesKey("home_layout")
        val enabled = stringPreferencesKey("enabled_prayers")
        val onboarded = stringPreferencesKey("onboarded")
    }

    /**
     * Each emission decodes the whole Preferences snapshot, so a write by any one setter re-emits
     * a complete AppSettings.
     */
    val flow: Flow<AppSettings> = context.dataStore.data.map { decode(it) }

    /**
     * Suspends until the DataStore yields its first snapshot, then returns it decoded.
     */
    suspend fun current(): AppSettings = flow.first()

    suspend fun setConfig(c: CalcConfig) = context.dataStore.edit { it[Keys.config] = encodeConfig(c) }
    suspend fun setActiveLocation(l: SavedLocation) = context.dataStore.edit { it[Keys.active] = encodeLoc(l) }
    suspend fun setSavedLocations(list: List<SavedLocation>) = context.dataStore.edit {
        it[Keys.saved] = JSONArray(list.map { l -> JSONObject(encodeLoc(l)) }).toString()
    }
    suspend fun setHomeLayout(h: HomeLayout) = context.dataStore.edit { it[Keys.layout] = h.name }
    /**
     * Names are comma-joined, so {FAJR, ISHA} is stored as "FAJR,ISHA" and an empty set is stored
     * as "".
     */
    suspend fun setEnabledPrayers(s: Set<PrayerName>) = context.dataStore.edit { it[Keys.enabled] = s.joinToString(",") { p -> p.name } }
    suspend fun setOnboarded(v: Boolean) = context.dataStore.edit { it[Keys.onboarded] = v.toString() }

    private fun decode(p: Preferences): AppSettings {
        val fallbackCity = BUNDLED_CITIES.first()
        // With no stored active location, the first bundled city becomes it, and the next line
        // takes that same city's method for the default config.
        val active = p[Keys.active]?.let { decodeLoc(it) } ?: SavedLocation.fromCity(fallbackCity)
        val config = p[Keys.config]?.let { decodeConfig(it) } ?: CalcConfig(method = fallbackCity.method)
        val saved = p[Keys.saved]?.let { arr ->
            val a = JSONArray(arr)
            (0 until a.length()).map { decodeLoc(a.getJSONObject(it).toString()) }
        } ?: listOf(active)
        // A stored layout name that HomeLayout doesn't contain falls back to TRACK_FIRST.
        val layout = p[Keys.layout]?.let { runCatching { HomeLayout.valueOf(it) }.getOrNull() } ?: HomeLayout.TRACK_FIRST
        // Unknown names are dropped rather than failing. A stored "" splits to [""], which valueOf
        // rejects, so an empty set round-trips as empty rather than becoming the five-prayer
        // default.
        val enabled = p[Keys.enabled]?.split(",")?.mapNotNull { s -> runCatching { PrayerName.valueOf(s) }.getOrNull() }?.toSet()
            ?: setOf(PrayerName.FAJR, PrayerName.DHUHR, PrayerName.ASR, PrayerName.MAGHRIB, PrayerName.ISHA)
        val onboarded = p[Keys.onboarded]?.toBoolean() ?: false
        // A stored but empty saved list is replaced by the active location, so the saved list is
        // never empty.
        return AppSettings(config, active, saved.ifEmpty { listOf(active) }, layout, enabled, onboarded)
    }

    private fun encodeLoc(l: SavedLocation): String = JSONObject().apply {
        // A missing Arabic name is written as JSON null so that decodeLoc can tell it apart from a
        // real string.
        put("label", l.label); put("nameAr", l.nameAr ?: JSONObject.NULL)
        put("lat", l.lat); put("lon", l.lon); put("tz", l.tz)
    }.toString()

    private fun decodeLoc(s: String): SavedLocation {
        val o = JSONObject(s)
        // a stored JSON null would otherwise come back as the text "null"
        return SavedLocation(o.getString("label"), if (o.isNull("nameAr")) null else o.optString("nameAr").ifBlank { null }, o.getDouble("lat"), o.getDouble("lon"), o.getString("tz"))
    }

    private fun encodeConfig(c: CalcConfig): String = JSONObject().apply {
        put("method", c.method.name); put("madhab", c.madhab.name); put("highLatRule", c.highLatRule.name)
        put("fajrAngleOverride", c.fajrAngleOverride ?: JSONObject.NULL)
        put("ishaAngleOverride", c.ishaAngleOverride ?: JSONObject.NULL)
        put("ishaIntervalMin", c.ishaIntervalMin)
        // Adjustment keys become enum names, so {DHUHR: 2} is stored as {"DHUHR": 2}.
        put("adjustments", JSONObject(c.methodAdjustmentsMin.mapKeys { it.key.name }))
        put("hijriDayOffset", c.hijriDayOffset); put("ummAlQuraRamadanIsha30", c.ummAlQuraRamadanIsha30)
    }.toString()

    private fun decodeConfig(s: String): CalcConfig {
        val o = JSONObject(s)
        // Entries whose key isn't a PrayerName or whose value can't be read as an int are skipped
        // instead of failing the whole config.
        val adj = o.optJSONObject("adjustments")?.let { a ->
            a.keys().asSequence().mapNotNull { k -> runCatching { PrayerName.valueOf(k) to a.getInt(k) }.getOrNull() }.toMap()
        } ?: emptyMap()
        // Each enum falls back on its own when missing or unknown. isNull is also true for absent
        // keys, so missing overrides become null. Missing integers default to 0, and the Umm
        // al-Qura flag defaults to true.
        return CalcConfig(
            method = runCatching { CalcMethod.valueOf(o.getString("method")) }.getOrDefault(CalcMethod.MUSLIM_WORLD_LEAGUE),
            madhab = runCatching { Madhab.valueOf(o.getString("madhab")) }.getOrDefault(Madhab.SHAFI),
            highLatRule = runCatching { HighLatRule.valueOf(o.getString("highLatRule")) }.getOrDefault(HighLatRule.MIDDLE_OF_NIGHT),
            fajrAngleOverride = if (o.isNull("fajrAngleOverride")) null else o.getDouble("fajrAngleOverride"),
            ishaAngleOverride = if (o.isNull("ishaAngleOverride")) null else o.getDouble("ishaAngleOverride"),
            ishaIntervalMin = o.optInt("ishaIntervalMin", 0),
            methodAdjustmentsMin = adj,
            hijriDayOffset = o.optInt("hijriDayOffset", 0),
            ummAlQuraRamadanIsha30 = o.optBoolean("ummAlQuraRamadanIsha30", true),
        )
    }

    /**
     * Blocks the calling thread until the first snapshot is read, for callers that cannot suspend.
     */
    fun blocking(): AppSettings = runBlocking { current() }
}

/**
 * Keyed by file path and only touched inside the synchronized getter below.
 */
private val stores = HashMap<String, DataStore<Preferences>>()

/** The app's settings file; DataStore allows one instance per file, so each file's is kept. */
val Context.dataStore: DataStore<Preferences>
    get() = synchronized(stores) {
        // Resolves to datastore/settings.preferences_pb under the app's files directory, whichever
        // Context calls it.
        val file = applicationContext.preferencesDataStoreFile("settings")
        // getOrPut runs inside the lock, so concurrent first calls still create only one instance.
        stores.getOrPut(file.path) { PreferenceDataStoreFactory.create { file } }
    }
