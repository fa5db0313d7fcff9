/*
 * Sighting outcome, with its api value plus Arabic and English labels.
 */
package site.bribetra.sakan.hilal

enum class SightResult(val api: String, val ar: String, val en: String) {
    SEEN("SEEN", "رأيتُهُ", "Seen"), NOT_SEEN("NOT_SEEN", "لم أرَهُ", "Not seen")
}
