/*
 * Holds fixed user-facing text for prayer-time and Hijri screens as six compile-time String
 * constants: four English, and Arabic counterparts for only the first two topics, so a screen
 * needing Arabic for the angle debate or method evidence has nothing here to read. Each long text
 * is built by joining string literals with +, which Kotlin folds into one constant, so a const val
 * stays legal and its text is inlined into every caller at compile time; callers in other modules
 * keep the old wording until they are recompiled. AYAT cannot be const because it is a List, so it
 * is built once when Disclaimers is first accessed and then shared. Nothing here changes after
 * that, so no call order or shared mutable state needs care.
 */
package site.bribetra.sakan.ui.screens

/**
 * Verbatim disclaimer copy (English and Arabic) and the verses on the appointed times of prayer,
 * kept as constants so the exact wording is shared wherever it is shown.
 */
object Disclaimers {

    /** Notes that the times are astronomical approximations and that local authorities take precedence. */
    const val CALCULATED_EN: String =
        "These times are calculated, not witnessed. Prayer times in Islam are defined by observable phenomena — " +
            "dawn, the sun's zenith, shadow lengths, sunset, and twilight. This app computes high-precision " +
            "astronomical approximations of those phenomena. Scholars differ on how some of them (especially true " +
            "dawn and the end of twilight) map to solar angles, and conditions at your location can shift the " +
            "observable reality by several minutes. Where a reliable local authority, mosque timetable, or scholarly " +
            "body publishes times for your area, their guidance takes precedence over this app. Use the calculation " +
            "method, fine-tune offsets, and caution buffers to match them. The full calculation chain of this app is " +
            "open source and documented — you are invited to scrutinize it."

    /** Arabic counterpart of [CALCULATED_EN]. */
    const val CALCULATED_AR: String =
        "هذه الأوقات محسوبة، لا مرصودة. مواقيت الصلاة في الإسلام تُعرَّف بظواهر مشاهَدة: الفجر، وزوال الشمس، " +
            "وأطوال الظلال، والغروب، والشفق. يحسب هذا التطبيق تقريبات فلكية دقيقة لهذه الظواهر. وقد اختلف العلماء في " +
            "كيفية ربط بعضها — خاصةً الفجر الصادق ونهاية الشفق — بزوايا الشمس، وقد تختلف الظاهرة المشاهَدة في مكانك " +
            "بعدة دقائق. وحيثما وُجدت جهة محلية موثوقة أو جدول مسجد أو هيئة علمية تنشر أوقاتًا لمنطقتك، فإرشادها " +
            "مقدَّم على هذا التطبيق. اضبط طريقة الحساب والتعديلات لتوافقها. وسلسلة الحساب في هذا التطبيق مفتوحة المصدر " +
            "وموثّقة — وأنت مدعوٌّ إلى تدقيقها."

    /** Notes that the Hijri date is tabular and month starts follow moonsighting. */
    const val HIJRI_EN: String =
        "Hijri dates & moon data: the Hijri date shown is tabular (Umm al-Qura convention ± your offset). The start " +
            "of Islamic months — especially Ramadan, Shawwāl, and Dhul-Ḥijjah — is established by moonsighting and " +
            "the declaration of your local religious authority, NOT by this app's astronomical new-moon times. Moon " +
            "data here is for tracking and education."

    /** Arabic counterpart of [HIJRI_EN]. */
    const val HIJRI_AR: String =
        "التاريخ الهجري وبيانات القمر: التاريخ الهجري المعروض جدوليٌّ (تقويم أم القرى ± إزاحتك). وبداية الأشهر — " +
            "خاصةً رمضان وشوال وذي الحجة — تثبت برؤية الهلال وإعلان جهتك الدينية المحلية، لا بأوقات المحاق الفلكية في " +
            "هذا التطبيق. وبيانات القمر هنا للتتبّع والتعليم."

    /** Note on the differing views about the dawn angle. */
    const val ANGLE_DEBATE_EN: String =
        "On the angle question the app takes no position. Documented observations place true dawn anywhere between ~12° " +
            "and 18° of solar depression, varying by season, latitude, humidity, and light pollution. The Fiqh Council of " +
            "North America cautions against equating astronomical twilight (18°) with the shar'i dawn; major Deobandi " +
            "authorities (Wifaqul Ulama UK, Darul Uloom Karachi) hold that 18° IS ṣub\u1E25 ṣādiq; Moroccan, Egyptian, " +
            "Saudi, Turkish and other authorities each have their own conventions. Sakan exposes every parameter, ships " +
            "regional defaults, and defers to your local authority."

    /** Evidence from the Sunnah for how each prayer time is defined. */
    const val METHOD_EVIDENCE_EN: String =
        "Operational definitions come from the Sunnah — chiefly the hadith of Jibrīl leading the Prophet ﷺ twice " +
            "(Tirmidhi 149; Abu Dawud 393; Nasa'i 513), and the end-boundaries in Muslim 612. Each prayer is defined " +
            "by a physical phenomenon: Dhuhr at zawāl, 'Asr at the object-shadow (1× majority / 2× Ḥanafī), Maghrib " +
            "at sunset, 'Ishā' at the disappearance of twilight, Fajr at true dawn ending at sunrise. Sakan computes " +
            "astronomical approximations of these; the calculation chain (adhan + a vendored astronomy engine) is " +
            "open source and independently golden-tested."

    /** Verses on the appointed times of prayer. */
    val AYAT: List<Ayah> = listOf(
        Ayah(
            arabic = "إِنَّ الصَّلَاةَ كَانَتْ عَلَى الْمُؤْمِنِينَ كِتَابًا مَّوْقُوتًا",
            citation = "an-Nisā' 4:103",
            english = "Indeed, prayer has been decreed upon the believers at specified times.",
        ),
        Ayah(
            arabic = "أَقِمِ الصَّلَاةَ لِدُلُوكِ الشَّمْسِ إِلَىٰ غَسَقِ اللَّيْلِ وَقُرْآنَ الْفَجْرِ",
            citation = "al-Isrā' 17:78",
            english = "Establish prayer at the decline of the sun until the darkness of the " +
                "night, and the recitation of dawn.",
        ),
    )

    /**
     * Record type for one entry of AYAT, carrying the verse in Arabic script, a citation string
     * written as surah name then chapter:verse (for example "an-Nisā' 4:103"), and an English
     * rendering. Being a data class, two entries with equal fields compare equal and hash alike,
     * which matters if entries are deduplicated or used as keys. All three properties are
     * read-only Strings, so an entry cannot change once built. AYAT builds its entries with named
     * arguments, so reordering these properties leaves that list correct, while any positional
     * constructor call would silently swap fields of the same type.
     */
    data class Ayah(
        val arabic: String,
        val citation: String,
        val english: String,
    )
}
