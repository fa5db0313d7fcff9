package site.bribetra.sakan.engine

/** A Hijri calendar date; [month] runs from 1 (Muharram) to 12 (Dhu al-Hijjah). */
data class HijriDate(val day: Int, val month: Int, val year: Int) {
    /** English name of the month. */
    val monthEn: String get() = MONTHS_EN[month - 1]

    fun isRamadan(): Boolean = month == 9

    private companion object {
        /**
         * Indexed by month - 1, so a month outside 1..12 throws on monthEn.
         */
        val MONTHS_EN = listOf(
            "Muharram", "Safar", "Rabi al-Awwal", "Rabi al-Thani", "Jumada al-Ula", "Jumada al-Akhirah",
            "Rajab", "Shaban", "Ramadan", "Shawwal", "Dhu al-Qadah", "Dhu al-Hijjah",
        )
    }
}
