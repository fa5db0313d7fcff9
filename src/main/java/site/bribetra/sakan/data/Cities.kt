/*
 * Holds a fixed, in-code catalogue of cities that the app ships with, and a fallback that picks a
 * prayer-time calculation method from a country code alone. Each bundled entry already names its
 * own CalcMethod. countryDefaultMethod covers any place that has only a country code. For every
 * entry in BUNDLED_CITIES, the method stored with the city matches what countryDefaultMethod
 * returns for that city's country code, so a change to either table should be mirrored in the
 * other to keep them agreeing. Nothing here is computed or changed at run time.
 */
package site.bribetra.sakan.data

import site.bribetra.sakan.engine.CalcMethod

/**
 * Each City is built from positional arguments in this order: an English display name, an
 * Arabic-script name or null (most non-Arabic-speaking countries use null), the country name, a
 * two-letter uppercase country code, latitude and longitude in signed decimal degrees (south and
 * west are negative, e.g. Cape Town -33.9249, 18.4241), an IANA time-zone ID and a calculation
 * method. Several cities share one zone ID, for example Astana uses Asia/Almaty. The "=== region
 * ===" comments only group the entries and play no part in the data. English names keep accented
 * letters such as "Lomé" and "São Paulo".
 */
val BUNDLED_CITIES: List<City> = listOf(
    // === Arabian Peninsula ===
    City("Makkah", "مكة المكرمة", "Saudi Arabia", "SA", 21.4225, 39.8262, "Asia/Riyadh", CalcMethod.UMM_AL_QURA),
    City("Madinah", "المدينة المنورة", "Saudi Arabia", "SA", 24.4686, 39.6142, "Asia/Riyadh", CalcMethod.UMM_AL_QURA),
    City("Riyadh", "الرياض", "Saudi Arabia", "SA", 24.7136, 46.6753, "Asia/Riyadh", CalcMethod.UMM_AL_QURA),
    City("Jeddah", "جدة", "Saudi Arabia", "SA", 21.4858, 39.1925, "Asia/Riyadh", CalcMethod.UMM_AL_QURA),
    City("Dammam", "الدمام", "Saudi Arabia", "SA", 26.4207, 50.0888, "Asia/Riyadh", CalcMethod.UMM_AL_QURA),
    City("Abu Dhabi", "أبو ظبي", "United Arab Emirates", "AE", 24.4539, 54.3773, "Asia/Dubai", CalcMethod.DUBAI),
    City("Dubai", "دبي", "United Arab Emirates", "AE", 25.2048, 55.2708, "Asia/Dubai", CalcMethod.DUBAI),
    City("Sharjah", "الشارقة", "United Arab Emirates", "AE", 25.3463, 55.4209, "Asia/Dubai", CalcMethod.DUBAI),
    City("Doha", "الدوحة", "Qatar", "QA", 25.2854, 51.5310, "Asia/Qatar", CalcMethod.QATAR),
    City("Kuwait City", "مدينة الكويت", "Kuwait", "KW", 29.3759, 47.9774, "Asia/Kuwait", CalcMethod.KUWAIT),
    City("Manama", "المنامة", "Bahrain", "BH", 26.2285, 50.5860, "Asia/Bahrain", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Muscat", "مسقط", "Oman", "OM", 23.5880, 58.3829, "Asia/Muscat", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Sanaa", "صنعاء", "Yemen", "YE", 15.3694, 44.1910, "Asia/Aden", CalcMethod.EGYPTIAN),
    City("Aden", "عدن", "Yemen", "YE", 12.7855, 45.0187, "Asia/Aden", CalcMethod.EGYPTIAN),

    // === Iraq & Levant ===
    City("Baghdad", "بغداد", "Iraq", "IQ", 33.3152, 44.3661, "Asia/Baghdad", CalcMethod.EGYPTIAN),
    City("Basra", "البصرة", "Iraq", "IQ", 30.5085, 47.7804, "Asia/Baghdad", CalcMethod.EGYPTIAN),
    City("Mosul", "الموصل", "Iraq", "IQ", 36.3450, 43.1450, "Asia/Baghdad", CalcMethod.EGYPTIAN),
    City("Erbil", "أربيل", "Iraq", "IQ", 36.1901, 44.0091, "Asia/Baghdad", CalcMethod.EGYPTIAN),
    City("Damascus", "دمشق", "Syria", "SY", 33.5138, 36.2765, "Asia/Damascus", CalcMethod.EGYPTIAN),
    City("Aleppo", "حلب", "Syria", "SY", 36.2021, 37.1343, "Asia/Damascus", CalcMethod.EGYPTIAN),
    City("Beirut", "بيروت", "Lebanon", "LB", 33.8938, 35.5018, "Asia/Beirut", CalcMethod.EGYPTIAN),
    City("Amman", "عمّان", "Jordan", "JO", 31.9454, 35.9284, "Asia/Amman", CalcMethod.EGYPTIAN),
    City("Al-Quds (Jerusalem)", "القدس", "Palestine", "PS", 31.7683, 35.2137, "Asia/Hebron", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Gaza", "غزة", "Palestine", "PS", 31.5017, 34.4668, "Asia/Gaza", CalcMethod.MUSLIM_WORLD_LEAGUE),

    // === Turkey ===
    City("Istanbul", "إسطنبول", "Turkey", "TR", 41.0082, 28.9784, "Europe/Istanbul", CalcMethod.TURKEY),
    City("Ankara", "أنقرة", "Turkey", "TR", 39.9334, 32.8597, "Europe/Istanbul", CalcMethod.TURKEY),
    City("Izmir", "إزمير", "Turkey", "TR", 38.4237, 27.1428, "Europe/Istanbul", CalcMethod.TURKEY),
    City("Bursa", "بورصة", "Turkey", "TR", 40.1826, 29.0665, "Europe/Istanbul", CalcMethod.TURKEY),
    City("Konya", "قونية", "Turkey", "TR", 37.8746, 32.4932, "Europe/Istanbul", CalcMethod.TURKEY),

    // === Iran ===
    City("Tehran", "طهران", "Iran", "IR", 35.6892, 51.3890, "Asia/Tehran", CalcMethod.TEHRAN),
    City("Mashhad", "مشهد", "Iran", "IR", 36.2605, 59.6168, "Asia/Tehran", CalcMethod.TEHRAN),
    City("Isfahan", "أصفهان", "Iran", "IR", 32.6539, 51.6660, "Asia/Tehran", CalcMethod.TEHRAN),
    City("Tabriz", "تبريز", "Iran", "IR", 38.0800, 46.2919, "Asia/Tehran", CalcMethod.TEHRAN),
    City("Shiraz", "شيراز", "Iran", "IR", 29.5918, 52.5837, "Asia/Tehran", CalcMethod.TEHRAN),

    // === North Africa ===
    City("Cairo", "القاهرة", "Egypt", "EG", 30.0444, 31.2357, "Africa/Cairo", CalcMethod.EGYPTIAN),
    City("Alexandria", "الإسكندرية", "Egypt", "EG", 31.2001, 29.9187, "Africa/Cairo", CalcMethod.EGYPTIAN),
    City("Giza", "الجيزة", "Egypt", "EG", 30.0131, 31.2089, "Africa/Cairo", CalcMethod.EGYPTIAN),
    City("Khartoum", "الخرطوم", "Sudan", "SD", 15.5007, 32.5599, "Africa/Khartoum", CalcMethod.EGYPTIAN),
    City("Juba", "جوبا", "South Sudan", "SS", 4.8594, 31.5713, "Africa/Juba", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Tripoli", "طرابلس", "Libya", "LY", 32.8872, 13.1913, "Africa/Tripoli", CalcMethod.EGYPTIAN),
    City("Benghazi", "بنغازي", "Libya", "LY", 32.1167, 20.0667, "Africa/Tripoli", CalcMethod.EGYPTIAN),
    City("Tunis", "تونس", "Tunisia", "TN", 36.8065, 10.1815, "Africa/Tunis", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Algiers", "الجزائر", "Algeria", "DZ", 36.7538, 3.0588, "Africa/Algiers", CalcMethod.EGYPTIAN),
    City("Oran", "وهران", "Algeria", "DZ", 35.6969, -0.6331, "Africa/Algiers", CalcMethod.EGYPTIAN),
    City("Casablanca", "الدار البيضاء", "Morocco", "MA", 33.5731, -7.5898, "Africa/Casablanca", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Rabat", "الرباط", "Morocco", "MA", 34.0209, -6.8416, "Africa/Casablanca", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Marrakesh", "مراكش", "Morocco", "MA", 31.6295, -7.9811, "Africa/Casablanca", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Fes", "فاس", "Morocco", "MA", 34.0181, -5.0078, "Africa/Casablanca", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Tangier", "طنجة", "Morocco", "MA", 35.7595, -5.8340, "Africa/Casablanca", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Nouakchott", "نواكشوط", "Mauritania", "MR", 18.0735, -15.9582, "Africa/Nouakchott", CalcMethod.MUSLIM_WORLD_LEAGUE),

    // === East Africa ===
    City("Mogadishu", "مقديشو", "Somalia", "SO", 2.0469, 45.3182, "Africa/Mogadishu", CalcMethod.EGYPTIAN),
    City("Djibouti", "جيبوتي", "Djibouti", "DJ", 11.5721, 43.1456, "Africa/Djibouti", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Asmara", "أسمرة", "Eritrea", "ER", 15.3229, 38.9251, "Africa/Asmara", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Addis Ababa", "أديس أبابا", "Ethiopia", "ET", 9.0300, 38.7400, "Africa/Addis_Ababa", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Nairobi", null, "Kenya", "KE", -1.2921, 36.8219, "Africa/Nairobi", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Mombasa", null, "Kenya", "KE", -4.0435, 39.6682, "Africa/Nairobi", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Dar es Salaam", null, "Tanzania", "TZ", -6.7924, 39.2083, "Africa/Dar_es_Salaam", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Zanzibar", "زنجبار", "Tanzania", "TZ", -6.1659, 39.1990, "Africa/Dar_es_Salaam", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Kampala", null, "Uganda", "UG", 0.3476, 32.5825, "Africa/Kampala", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Moroni", "موروني", "Comoros", "KM", -11.7172, 43.2473, "Indian/Comoro", CalcMethod.MUSLIM_WORLD_LEAGUE),

    // === West Africa ===
    City("Abuja", null, "Nigeria", "NG", 9.0765, 7.3986, "Africa/Lagos", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Lagos", null, "Nigeria", "NG", 6.5244, 3.3792, "Africa/Lagos", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Kano", "كانو", "Nigeria", "NG", 12.0022, 8.5920, "Africa/Lagos", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Ibadan", null, "Nigeria", "NG", 7.3776, 3.9470, "Africa/Lagos", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Niamey", null, "Niger", "NE", 13.5116, 2.1254, "Africa/Niamey", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("N'Djamena", null, "Chad", "TD", 12.1348, 15.0557, "Africa/Ndjamena", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Dakar", null, "Senegal", "SN", 14.7167, -17.4677, "Africa/Dakar", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Bamako", null, "Mali", "ML", 12.6392, -8.0029, "Africa/Bamako", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Ouagadougou", null, "Burkina Faso", "BF", 12.3714, -1.5197, "Africa/Ouagadougou", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Conakry", null, "Guinea", "GN", 9.6412, -13.5784, "Africa/Conakry", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Freetown", null, "Sierra Leone", "SL", 8.4657, -13.2317, "Africa/Freetown", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Banjul", null, "Gambia", "GM", 13.4549, -16.5790, "Africa/Banjul", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Abidjan", null, "Ivory Coast", "CI", 5.3600, -4.0083, "Africa/Abidjan", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Accra", null, "Ghana", "GH", 5.6037, -0.1870, "Africa/Accra", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Lomé", null, "Togo", "TG", 6.1319, 1.2228, "Africa/Lome", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Cotonou", null, "Benin", "BJ", 6.3703, 2.3912, "Africa/Porto-Novo", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Yaoundé", null, "Cameroon", "CM", 3.8480, 11.5021, "Africa/Douala", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Douala", null, "Cameroon", "CM", 4.0511, 9.7679, "Africa/Douala", CalcMethod.MUSLIM_WORLD_LEAGUE),

    // === Central & Southern Africa ===
    City("Kinshasa", null, "DR Congo", "CD", -4.4419, 15.2663, "Africa/Kinshasa", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Luanda", null, "Angola", "AO", -8.8390, 13.2894, "Africa/Luanda", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Bangui", null, "Central African Republic", "CF", 4.3947, 18.5582, "Africa/Bangui", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Libreville", null, "Gabon", "GA", 0.4162, 9.4673, "Africa/Libreville", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Maputo", null, "Mozambique", "MZ", -25.9692, 32.5732, "Africa/Maputo", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Lilongwe", null, "Malawi", "MW", -13.9626, 33.7741, "Africa/Blantyre", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Antananarivo", null, "Madagascar", "MG", -18.8792, 47.5079, "Indian/Antananarivo", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Port Louis", null, "Mauritius", "MU", -20.1609, 57.5012, "Indian/Mauritius", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Cape Town", null, "South Africa", "ZA", -33.9249, 18.4241, "Africa/Johannesburg", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Johannesburg", null, "South Africa", "ZA", -26.2041, 28.0473, "Africa/Johannesburg", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Durban", null, "South Africa", "ZA", -29.8587, 31.0218, "Africa/Johannesburg", CalcMethod.MUSLIM_WORLD_LEAGUE),

    // === South Asia ===
    City("Karachi", null, "Pakistan", "PK", 24.8607, 67.0011, "Asia/Karachi", CalcMethod.KARACHI),
    City("Lahore", null, "Pakistan", "PK", 31.5204, 74.3587, "Asia/Karachi", CalcMethod.KARACHI),
    City("Islamabad", null, "Pakistan", "PK", 33.6844, 73.0479, "Asia/Karachi", CalcMethod.KARACHI),
    City("Faisalabad", null, "Pakistan", "PK", 31.4180, 73.0790, "Asia/Karachi", CalcMethod.KARACHI),
    City("Rawalpindi", null, "Pakistan", "PK", 33.5651, 73.0169, "Asia/Karachi", CalcMethod.KARACHI),
    City("Peshawar", null, "Pakistan", "PK", 34.0151, 71.5249, "Asia/Karachi", CalcMethod.KARACHI),
    City("Multan", null, "Pakistan", "PK", 30.1575, 71.5249, "Asia/Karachi", CalcMethod.KARACHI),
    City("Quetta", null, "Pakistan", "PK", 30.1798, 66.9750, "Asia/Karachi", CalcMethod.KARACHI),
    City("New Delhi", null, "India", "IN", 28.6139, 77.2090, "Asia/Kolkata", CalcMethod.KARACHI),
    City("Mumbai", null, "India", "IN", 19.0760, 72.8777, "Asia/Kolkata", CalcMethod.KARACHI),
    City("Kolkata", null, "India", "IN", 22.5726, 88.3639, "Asia/Kolkata", CalcMethod.KARACHI),
    City("Hyderabad", null, "India", "IN", 17.3850, 78.4867, "Asia/Kolkata", CalcMethod.KARACHI),
    City("Chennai", null, "India", "IN", 13.0827, 80.2707, "Asia/Kolkata", CalcMethod.KARACHI),
    City("Bengaluru", null, "India", "IN", 12.9716, 77.5946, "Asia/Kolkata", CalcMethod.KARACHI),
    City("Lucknow", null, "India", "IN", 26.8467, 80.9462, "Asia/Kolkata", CalcMethod.KARACHI),
    City("Ahmedabad", null, "India", "IN", 23.0225, 72.5714, "Asia/Kolkata", CalcMethod.KARACHI),
    City("Dhaka", null, "Bangladesh", "BD", 23.8103, 90.4125, "Asia/Dhaka", CalcMethod.KARACHI),
    City("Chittagong", null, "Bangladesh", "BD", 22.3569, 91.7832, "Asia/Dhaka", CalcMethod.KARACHI),
    City("Khulna", null, "Bangladesh", "BD", 22.8456, 89.5403, "Asia/Dhaka", CalcMethod.KARACHI),
    City("Sylhet", null, "Bangladesh", "BD", 24.8949, 91.8687, "Asia/Dhaka", CalcMethod.KARACHI),
    City("Kabul", "كابول", "Afghanistan", "AF", 34.5553, 69.2075, "Asia/Kabul", CalcMethod.KARACHI),
    City("Kandahar", null, "Afghanistan", "AF", 31.6289, 65.7372, "Asia/Kabul", CalcMethod.KARACHI),
    City("Herat", null, "Afghanistan", "AF", 34.3529, 62.2040, "Asia/Kabul", CalcMethod.KARACHI),
    City("Mazar-i-Sharif", null, "Afghanistan", "AF", 36.7090, 67.1109, "Asia/Kabul", CalcMethod.KARACHI),
    City("Colombo", null, "Sri Lanka", "LK", 6.9271, 79.8612, "Asia/Colombo", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Malé", null, "Maldives", "MV", 4.1755, 73.5093, "Indian/Maldives", CalcMethod.MUSLIM_WORLD_LEAGUE),

    // === Central Asia & Caucasus ===
    City("Almaty", null, "Kazakhstan", "KZ", 43.2220, 76.8512, "Asia/Almaty", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Astana", null, "Kazakhstan", "KZ", 51.1694, 71.4491, "Asia/Almaty", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Tashkent", "طشقند", "Uzbekistan", "UZ", 41.2995, 69.2401, "Asia/Tashkent", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Samarkand", "سمرقند", "Uzbekistan", "UZ", 39.6270, 66.9750, "Asia/Samarkand", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Ashgabat", null, "Turkmenistan", "TM", 37.9601, 58.3261, "Asia/Ashgabat", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Dushanbe", null, "Tajikistan", "TJ", 38.5598, 68.7870, "Asia/Dushanbe", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Bishkek", null, "Kyrgyzstan", "KG", 42.8746, 74.5698, "Asia/Bishkek", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Baku", null, "Azerbaijan", "AZ", 40.4093, 49.8671, "Asia/Baku", CalcMethod.MUSLIM_WORLD_LEAGUE),

    // === Southeast Asia ===
    City("Jakarta", null, "Indonesia", "ID", -6.2088, 106.8456, "Asia/Jakarta", CalcMethod.SINGAPORE),
    City("Surabaya", null, "Indonesia", "ID", -7.2575, 112.7521, "Asia/Jakarta", CalcMethod.SINGAPORE),
    City("Bandung", null, "Indonesia", "ID", -6.9175, 107.6191, "Asia/Jakarta", CalcMethod.SINGAPORE),
    City("Medan", null, "Indonesia", "ID", 3.5952, 98.6722, "Asia/Jakarta", CalcMethod.SINGAPORE),
    City("Makassar", null, "Indonesia", "ID", -5.1477, 119.4327, "Asia/Makassar", CalcMethod.SINGAPORE),
    City("Kuala Lumpur", null, "Malaysia", "MY", 3.1390, 101.6869, "Asia/Kuala_Lumpur", CalcMethod.SINGAPORE),
    City("Johor Bahru", null, "Malaysia", "MY", 1.4927, 103.7414, "Asia/Kuala_Lumpur", CalcMethod.SINGAPORE),
    City("Kuching", null, "Malaysia", "MY", 1.5535, 110.3593, "Asia/Kuching", CalcMethod.SINGAPORE),
    City("Singapore", null, "Singapore", "SG", 1.3521, 103.8198, "Asia/Singapore", CalcMethod.SINGAPORE),
    City("Bandar Seri Begawan", null, "Brunei", "BN", 4.9031, 114.9398, "Asia/Brunei", CalcMethod.SINGAPORE),
    City("Manila", null, "Philippines", "PH", 14.5995, 120.9842, "Asia/Manila", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Cotabato", null, "Philippines", "PH", 7.2047, 124.2310, "Asia/Manila", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Bangkok", null, "Thailand", "TH", 13.7563, 100.5018, "Asia/Bangkok", CalcMethod.MUSLIM_WORLD_LEAGUE),

    // === East Asia ===
    City("Beijing", null, "China", "CN", 39.9042, 116.4074, "Asia/Shanghai", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Shanghai", null, "China", "CN", 31.2304, 121.4737, "Asia/Shanghai", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Urumqi", null, "China", "CN", 43.8256, 87.6168, "Asia/Shanghai", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Kashgar", null, "China", "CN", 39.4704, 75.9898, "Asia/Shanghai", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Tokyo", null, "Japan", "JP", 35.6762, 139.6503, "Asia/Tokyo", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Seoul", null, "South Korea", "KR", 37.5665, 126.9780, "Asia/Seoul", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Hong Kong", null, "Hong Kong", "HK", 22.3193, 114.1694, "Asia/Hong_Kong", CalcMethod.MUSLIM_WORLD_LEAGUE),

    // === Europe ===
    City("London", null, "United Kingdom", "GB", 51.5074, -0.1278, "Europe/London", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Birmingham", null, "United Kingdom", "GB", 52.4862, -1.8904, "Europe/London", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Manchester", null, "United Kingdom", "GB", 53.4808, -2.2426, "Europe/London", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Bradford", null, "United Kingdom", "GB", 53.7960, -1.7594, "Europe/London", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Dublin", null, "Ireland", "IE", 53.3498, -6.2603, "Europe/Dublin", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Paris", null, "France", "FR", 48.8566, 2.3522, "Europe/Paris", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Marseille", null, "France", "FR", 43.2965, 5.3698, "Europe/Paris", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Lyon", null, "France", "FR", 45.7640, 4.8357, "Europe/Paris", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Berlin", null, "Germany", "DE", 52.5200, 13.4050, "Europe/Berlin", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Frankfurt", null, "Germany", "DE", 50.1109, 8.6821, "Europe/Berlin", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Cologne", null, "Germany", "DE", 50.9375, 6.9603, "Europe/Berlin", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Munich", null, "Germany", "DE", 48.1351, 11.5820, "Europe/Berlin", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Amsterdam", null, "Netherlands", "NL", 52.3676, 4.9041, "Europe/Amsterdam", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Rotterdam", null, "Netherlands", "NL", 51.9244, 4.4777, "Europe/Amsterdam", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Brussels", null, "Belgium", "BE", 50.8503, 4.3517, "Europe/Brussels", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Vienna", null, "Austria", "AT", 48.2082, 16.3738, "Europe/Vienna", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Zurich", null, "Switzerland", "CH", 47.3769, 8.5417, "Europe/Zurich", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Geneva", null, "Switzerland", "CH", 46.2044, 6.1432, "Europe/Zurich", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Madrid", null, "Spain", "ES", 40.4168, -3.7038, "Europe/Madrid", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Barcelona", null, "Spain", "ES", 41.3874, 2.1686, "Europe/Madrid", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Lisbon", null, "Portugal", "PT", 38.7223, -9.1393, "Europe/Lisbon", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Rome", null, "Italy", "IT", 41.9028, 12.4964, "Europe/Rome", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Milan", null, "Italy", "IT", 45.4642, 9.1900, "Europe/Rome", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Athens", null, "Greece", "GR", 37.9838, 23.7275, "Europe/Athens", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Nicosia", null, "Cyprus", "CY", 35.1856, 33.3823, "Asia/Nicosia", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Sarajevo", null, "Bosnia and Herzegovina", "BA", 43.8563, 18.4131, "Europe/Sarajevo", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Tirana", null, "Albania", "AL", 41.3275, 19.8187, "Europe/Tirane", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Pristina", null, "Kosovo", "XK", 42.6629, 21.1655, "Europe/Belgrade", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Skopje", null, "North Macedonia", "MK", 41.9981, 21.4254, "Europe/Skopje", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Sofia", null, "Bulgaria", "BG", 42.6977, 23.3219, "Europe/Sofia", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Stockholm", null, "Sweden", "SE", 59.3293, 18.0686, "Europe/Stockholm", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Malmö", null, "Sweden", "SE", 55.6050, 13.0038, "Europe/Stockholm", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Copenhagen", null, "Denmark", "DK", 55.6761, 12.5683, "Europe/Copenhagen", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Oslo", null, "Norway", "NO", 59.9139, 10.7522, "Europe/Oslo", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Tromsø", null, "Norway", "NO", 69.6492, 18.9553, "Europe/Oslo", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Helsinki", null, "Finland", "FI", 60.1699, 24.9384, "Europe/Helsinki", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Reykjavík", null, "Iceland", "IS", 64.1466, -21.9426, "Atlantic/Reykjavik", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Moscow", null, "Russia", "RU", 55.7558, 37.6173, "Europe/Moscow", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Kazan", null, "Russia", "RU", 55.8304, 49.0661, "Europe/Moscow", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Ufa", null, "Russia", "RU", 54.7388, 55.9721, "Asia/Yekaterinburg", CalcMethod.MUSLIM_WORLD_LEAGUE),

    // === Americas ===
    City("New York", null, "United States", "US", 40.7128, -74.0060, "America/New_York", CalcMethod.NORTH_AMERICA),
    City("Washington", null, "United States", "US", 38.9072, -77.0369, "America/New_York", CalcMethod.NORTH_AMERICA),
    City("Chicago", null, "United States", "US", 41.8781, -87.6298, "America/Chicago", CalcMethod.NORTH_AMERICA),
    City("Houston", null, "United States", "US", 29.7604, -95.3698, "America/Chicago", CalcMethod.NORTH_AMERICA),
    City("Minneapolis", null, "United States", "US", 44.9778, -93.2650, "America/Chicago", CalcMethod.NORTH_AMERICA),
    City("Dearborn", null, "United States", "US", 42.3223, -83.1763, "America/Detroit", CalcMethod.NORTH_AMERICA),
    City("Los Angeles", null, "United States", "US", 34.0522, -118.2437, "America/Los_Angeles", CalcMethod.NORTH_AMERICA),
    City("Anchorage", null, "United States", "US", 61.2181, -149.9003, "America/Anchorage", CalcMethod.NORTH_AMERICA),
    City("Toronto", null, "Canada", "CA", 43.6532, -79.3832, "America/Toronto", CalcMethod.NORTH_AMERICA),
    City("Montreal", null, "Canada", "CA", 45.5017, -73.5673, "America/Toronto", CalcMethod.NORTH_AMERICA),
    City("Ottawa", null, "Canada", "CA", 45.4215, -75.6972, "America/Toronto", CalcMethod.NORTH_AMERICA),
    City("Calgary", null, "Canada", "CA", 51.0447, -114.0719, "America/Edmonton", CalcMethod.NORTH_AMERICA),
    City("Vancouver", null, "Canada", "CA", 49.2827, -123.1207, "America/Vancouver", CalcMethod.NORTH_AMERICA),
    City("Mexico City", null, "Mexico", "MX", 19.4326, -99.1332, "America/Mexico_City", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Buenos Aires", null, "Argentina", "AR", -34.6037, -58.3816, "America/Argentina/Buenos_Aires", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("São Paulo", null, "Brazil", "BR", -23.5505, -46.6333, "America/Sao_Paulo", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Santiago", null, "Chile", "CL", -33.4489, -70.6693, "America/Santiago", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Bogotá", null, "Colombia", "CO", 4.7110, -74.0721, "America/Bogota", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Lima", null, "Peru", "PE", -12.0464, -77.0428, "America/Lima", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Paramaribo", null, "Suriname", "SR", 5.8520, -55.2038, "America/Paramaribo", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Georgetown", null, "Guyana", "GY", 6.8013, -58.1551, "America/Guyana", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Port of Spain", null, "Trinidad and Tobago", "TT", 10.6549, -61.5019, "America/Port_of_Spain", CalcMethod.MUSLIM_WORLD_LEAGUE),

    // === Oceania ===
    City("Sydney", null, "Australia", "AU", -33.8688, 151.2093, "Australia/Sydney", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Melbourne", null, "Australia", "AU", -37.8136, 144.9631, "Australia/Melbourne", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Brisbane", null, "Australia", "AU", -27.4698, 153.0251, "Australia/Brisbane", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Perth", null, "Australia", "AU", -31.9505, 115.8605, "Australia/Perth", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Auckland", null, "New Zealand", "NZ", -36.8485, 174.7633, "Pacific/Auckland", CalcMethod.MUSLIM_WORLD_LEAGUE),
    City("Suva", null, "Fiji", "FJ", -18.1248, 178.4501, "Pacific/Fiji", CalcMethod.MUSLIM_WORLD_LEAGUE),
)

/**
 * Returns a default method for a country code. The input is upper-cased first, so "pk" and "PK"
 * both reach the KARACHI branch. Kotlin's uppercase() does not depend on the device locale. Lookup
 * is exact after that step: a code that no branch lists, such as "GB" or "ZZ", falls through to
 * MUSLIM_WORLD_LEAGUE. Each named code appears in only one branch, so the order of the branches
 * does not affect the result. Padding or extra characters, for example " SA", do not match any
 * branch and also yield the fallback.
 */
fun countryDefaultMethod(cc: String): CalcMethod = when (cc.uppercase()) {
    "SA" -> CalcMethod.UMM_AL_QURA
    "AE" -> CalcMethod.DUBAI
    "QA" -> CalcMethod.QATAR
    "KW" -> CalcMethod.KUWAIT
    "TR" -> CalcMethod.TURKEY
    "IR" -> CalcMethod.TEHRAN
    "PK", "IN", "BD", "AF" -> CalcMethod.KARACHI
    "ID", "MY", "SG", "BN" -> CalcMethod.SINGAPORE
    "EG", "SY", "LB", "JO", "IQ", "LY", "DZ", "YE", "SD", "SO" -> CalcMethod.EGYPTIAN
    "US", "CA" -> CalcMethod.NORTH_AMERICA
    else -> CalcMethod.MUSLIM_WORLD_LEAGUE
}
