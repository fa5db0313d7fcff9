package site.bribetra.sakan.engine

/** Prayer time calculation settings. */
data class CalcConfig(
    val method: CalcMethod = CalcMethod.MUSLIM_WORLD_LEAGUE,
    val madhab: Madhab = Madhab.SHAFI,
    val highLatRule: HighLatRule = HighLatRule.MIDDLE_OF_NIGHT,
    val fajrAngleOverride: Double? = null,
    val ishaAngleOverride: Double? = null,
    val ishaIntervalMin: Int = 0,                    // >0 → fixed-minute Isha
    val methodAdjustmentsMin: Map<PrayerName, Int> = emptyMap(),
    val hijriDayOffset: Int = 0,
    val ummAlQuraRamadanIsha30: Boolean = true,      // +30 in Ramadan for UMM AL QURA

)
