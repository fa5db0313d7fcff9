package site.bribetra.sakan.data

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
