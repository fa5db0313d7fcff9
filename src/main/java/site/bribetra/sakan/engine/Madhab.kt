package site.bribetra.sakan.engine

/** Juristic school option, with English and Arabic labels. */
enum class Madhab(val en: String, val ar: String) {
    /**
     * SHAFI's label names three schools, so a single option covers all three.
     */
    SHAFI("Standard (Shāfiʿī / Mālikī / Ḥanbalī)", "الجمهور (شافعي/مالكي/حنبلي)"),
    HANAFI("Ḥanafī",                               "حنفي"),
}
