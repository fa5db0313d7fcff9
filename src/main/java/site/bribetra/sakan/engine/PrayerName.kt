package site.bribetra.sakan.engine

/** The six canonical slots. Sunrise is a schedule anchor, not an obligatory prayer. */
enum class PrayerName(
    val en: String,
    val ar: String,
    /** Arabic with the definite article. */
    val arWithAl: String,
) {
    /**
     * The second and third strings are identical for each slot here, so ar and arWithAl currently
     * give the same text.
     */
    FAJR("Fajr", "الفجر", "الفجر"),
    SUNRISE("Sunrise", "الشروق", "الشروق"),
    DHUHR("Dhuhr", "الظهر", "الظهر"),
    ASR("Asr", "العصر", "العصر"),
    MAGHRIB("Maghrib", "المغرب", "المغرب"),
    ISHA("Isha", "العشاء", "العشاء"),
    ;

    /**
     * Every slot except SUNRISE is obligatory, so filters on this drop only the sunrise anchor.
     */
    val isObligatory: Boolean get() = this != SUNRISE
}
