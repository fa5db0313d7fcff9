package site.bribetra.sakan.engine

/**
 * Night-portion rule for high latitudes, with English and Arabic labels.
 */
enum class HighLatRule(val en: String, val ar: String) {
    /**
     * Each constant has an English label and an Arabic label for the same rule.
     */
    MIDDLE_OF_NIGHT("Middle of the night", "منتصف الليل"),
    SEVENTH_OF_NIGHT("One-seventh of the night", "سُبع الليل"),
    TWILIGHT_ANGLE("Twilight angle", "زاوية الشفق"),
}
