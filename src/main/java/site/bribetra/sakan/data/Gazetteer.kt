package site.bribetra.sakan.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import java.io.File
import java.io.FileOutputStream
import kotlin.math.cos

object Gazetteer {

    private const val ASSET = "gazetteer.db"
    // Part of the extracted file name; a new value makes older extracted
    // copies get deleted and the asset copied out again.
    private const val VERSION = 1

    @Volatile private var db: SQLiteDatabase? = null

    private fun open(context: Context): SQLiteDatabase? {
        db?.let { if (it.isOpen) return it }
        synchronized(this) {
            // Re-checked under the lock so two threads racing past the first check open only one
            // handle.
            db?.let { if (it.isOpen) return it }
            return try {
                val target = File(context.filesDir, "gazetteer.v$VERSION.db")
                // A file whose length differs from the asset's, as an interrupted copy leaves it,
                // counts as missing and is copied again.
                val assetLength = context.assets.open(ASSET).use { it.available().toLong() }
                if (!target.exists() || target.length() != assetLength) {
                    // Drop any older extracted versions, then copy the asset out
                    // (SQLiteDatabase can't open an APK asset stream directly).
                    context.filesDir.listFiles { f -> f.name.startsWith("gazetteer.") }
                        ?.forEach { it.delete() }
                    context.assets.open(ASSET).use { input ->
                        FileOutputStream(target).use { output -> input.copyTo(output) }
                    }
                }
                SQLiteDatabase
                    .openDatabase(target.path, null, SQLiteDatabase.OPEN_READONLY)
                    .also { db = it }
            } catch (e: Throwable) {
                // Returns null on any failure and caches nothing, so the next call retries.
                null // missing/corrupt asset or storage error → offline-search just degrades
            }
        }
    }

    /** Prefix match on the lowercased and ASCII-folded name columns, then a
     *  substring match for queries of 3+ chars; results de-duplicated
     *  (name+cc+admin1) and ranked by population. Whitespace-trimmed,
     *  empty under 2 chars. Offline. */
    fun search(context: Context, query: String, limit: Int = 40): List<GazCity> {
        val q = query.trim().lowercase()
        if (q.length < 2) return emptyList()
        val db = open(context) ?: return emptyList()
        val byKey = LinkedHashMap<String, GazCity>()
        fun collectInto(pattern: String) {
            // Fetches twice the limit because duplicate keys are skipped, leaving enough rows to
            // fill the limit.
            db.rawQuery(
                "SELECT name,cc,admin1,lat,lon,tz,pop FROM city " +
                    "WHERE name_lc LIKE ? OR ascii_lc LIKE ? " +
                    "ORDER BY pop DESC LIMIT ?",
                arrayOf(pattern, pattern, (limit * 2).toString()),
            ).use { c ->
                while (c.moveToNext() && byKey.size < limit) {
                    val g = GazCity(
                        name = c.getString(0),
                        cc = c.getString(1),
                        admin1 = c.getString(2)?.takeIf { it.isNotBlank() },
                        lat = c.getDouble(3),
                        lon = c.getDouble(4),
                        tz = c.getString(5),
                        population = c.getInt(6),
                    )
                    // Same name, country and region collapse to one entry; the first seen, most
                    // populous, is kept.
                    val key = "${g.name}|${g.cc}|${g.admin1}"
                    if (key !in byKey) byKey[key] = g
                }
            }
        }
        // Prefix pass runs first so its hits rank ahead of substring hits in insertion order.
        collectInto("$q%")
        // Substring pass only tops up; keys already found by the prefix pass are not replaced.
        if (byKey.size < limit && q.length >= 3) collectInto("%$q%")
        return byKey.values.toList().take(limit)
    }

    /** Nearest gazetteer city to a coordinate by equirectangular squared
     *  distance, among the 400 most populous cities within a ±1.5° box; ties
     *  go to the more populous. Null when none is found or the database
     *  can't be opened. Offline-only. */
    fun nearest(context: Context, lat: Double, lon: Double): GazCity? {
        val db = open(context) ?: return null
        var best: GazCity? = null
        var bestD2 = Double.MAX_VALUE
        // The box is not wrapped at ±180° longitude, so cities across the antimeridian are not
        // found.
        db.rawQuery(
            "SELECT name,cc,admin1,lat,lon,tz,pop FROM city " +
                "WHERE lat BETWEEN ? AND ? AND lon BETWEEN ? AND ? " +
                "ORDER BY pop DESC LIMIT 400",
            arrayOf(
                (lat - 1.5).toString(), (lat + 1.5).toString(),
                (lon - 1.5).toString(), (lon + 1.5).toString(),
            ),
        ).use { c ->
            while (c.moveToNext()) {
                val clat = c.getDouble(3)
                val clon = c.getDouble(4)
                val dLat = clat - lat
                // Longitude degrees shrink by cos(latitude); at 60° a degree of longitude counts
                // as 0.5 of latitude.
                val dLon = (clon - lon) * cos(Math.toRadians((clat + lat) / 2.0))
                val d2 = dLat * dLat + dLon * dLon
                // Strict less-than keeps the earlier, more populous row on equal distance.
                if (d2 < bestD2) {
                    bestD2 = d2
                    best = GazCity(
                        name = c.getString(0),
                        cc = c.getString(1),
                        admin1 = c.getString(2)?.takeIf { it.isNotBlank() },
                        lat = clat,
                        lon = clon,
                        tz = c.getString(5),
                        population = c.getInt(6),
                    )
                }
            }
        }
        return best
    }
}

// ── Country code → English name ──────────────
private val COUNTRY_NAMES: Map<String, String> = mapOf(
    // Middle East
    "SA" to "Saudi Arabia", "AE" to "United Arab Emirates", "QA" to "Qatar", "KW" to "Kuwait",
    "BH" to "Bahrain", "OM" to "Oman", "YE" to "Yemen", "IQ" to "Iraq", "SY" to "Syria",
    "LB" to "Lebanon", "JO" to "Jordan", "PS" to "Palestine", "TR" to "Turkey", "IR" to "Iran",
    // Africa
    "EG" to "Egypt", "SD" to "Sudan", "SS" to "South Sudan", "LY" to "Libya", "TN" to "Tunisia",
    "DZ" to "Algeria", "MA" to "Morocco", "MR" to "Mauritania", "SO" to "Somalia", "DJ" to "Djibouti",
    "ER" to "Eritrea", "ET" to "Ethiopia", "KE" to "Kenya", "TZ" to "Tanzania", "UG" to "Uganda",
    "KM" to "Comoros", "NG" to "Nigeria", "NE" to "Niger", "TD" to "Chad", "SN" to "Senegal",
    "ML" to "Mali", "BF" to "Burkina Faso", "GN" to "Guinea", "SL" to "Sierra Leone", "GM" to "Gambia",
    "CI" to "Ivory Coast", "GH" to "Ghana", "TG" to "Togo", "BJ" to "Benin", "CM" to "Cameroon",
    "CD" to "DR Congo", "AO" to "Angola", "MZ" to "Mozambique", "MW" to "Malawi", "MG" to "Madagascar",
    "MU" to "Mauritius", "ZA" to "South Africa",
    // South Asia
    "PK" to "Pakistan", "IN" to "India", "BD" to "Bangladesh", "AF" to "Afghanistan",
    "LK" to "Sri Lanka", "MV" to "Maldives",
    // Central Asia
    "KZ" to "Kazakhstan", "UZ" to "Uzbekistan", "TM" to "Turkmenistan", "TJ" to "Tajikistan",
    "KG" to "Kyrgyzstan", "AZ" to "Azerbaijan",
    // Southeast Asia + East Asia
    "ID" to "Indonesia", "MY" to "Malaysia", "SG" to "Singapore", "BN" to "Brunei",
    "PH" to "Philippines", "TH" to "Thailand", "CN" to "China", "JP" to "Japan",
    "KR" to "South Korea", "HK" to "Hong Kong",
    // Europe
    "GB" to "United Kingdom", "IE" to "Ireland", "FR" to "France", "DE" to "Germany",
    "NL" to "Netherlands", "BE" to "Belgium", "AT" to "Austria", "CH" to "Switzerland",
    "ES" to "Spain", "PT" to "Portugal", "IT" to "Italy", "GR" to "Greece", "CY" to "Cyprus",
    "BA" to "Bosnia and Herzegovina", "AL" to "Albania", "XK" to "Kosovo", "MK" to "North Macedonia",
    "BG" to "Bulgaria", "SE" to "Sweden", "DK" to "Denmark", "NO" to "Norway",
    "FI" to "Finland", "IS" to "Iceland", "RU" to "Russia",
    // Americas
    "US" to "United States", "CA" to "Canada", "MX" to "Mexico", "AR" to "Argentina",
    "BR" to "Brazil", "CL" to "Chile", "CO" to "Colombia", "PE" to "Peru", "SR" to "Suriname",
    "GY" to "Guyana", "TT" to "Trinidad and Tobago",
    // Oceania
    "AU" to "Australia", "NZ" to "New Zealand", "FJ" to "Fiji",
)

// Case-insensitive lookup; null for codes not in the table.
fun countryName(cc: String): String? = COUNTRY_NAMES[cc.uppercase()]
