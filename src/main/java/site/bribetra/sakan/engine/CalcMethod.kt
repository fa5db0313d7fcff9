/*
 * Lists the prayer calculation methods, each with English and Arabic display names, and
 * AdhanPrayerEngine maps every constant to library parameters. TEHRAN and TURKEY are flagged
 * approximate, matching the hand-set angles the engine gives them.
 */
package site.bribetra.sakan.engine

/** Calculation methods. `approximate` marks methods whose parameters are approximated here. */
enum class CalcMethod(val en: String, val ar: String, val approximate: Boolean = false) {
    MUSLIM_WORLD_LEAGUE("Muslim World League", "رابطة العالم الإسلامي"),
    EGYPTIAN("Egyptian General Authority", "الهيئة المصرية"),
    KARACHI("University of Islamic Sciences, Karachi", "جامعة العلوم الإسلامية، كراتشي"),
    UMM_AL_QURA("Umm al-Qura, Makkah", "أم القرى"),
    DUBAI("Dubai", "دبي"),
    MOONSIGHTING_COMMITTEE("Moonsighting Committee", "لجنة رؤية الهلال"),
    NORTH_AMERICA("ISNA (North America)", "أمريكا الشمالية"),
    KUWAIT("Kuwait", "الكويت"),
    QATAR("Qatar", "قطر"),
    SINGAPORE("Singapore", "سنغافورة"),
    TEHRAN("Institute of Geophysics, Tehran", "طهران", approximate = true),
    TURKEY("Diyanet (Turkey)", "ديانت (تركيا)", approximate = true),
    /**
     * CUSTOM takes its angles or fixed Isha interval from the CalcConfig overrides, defaulting to
     * Fajr 18° and Isha 17°.
     */
    CUSTOM("Custom", "مخصص"),
}
