/*
 * Sky states, each pairing a lowercase api string with a display label.
 */
package site.bribetra.sakan.hilal

enum class SkyCondition(val api: String, val label: String) {
    CLEAR("clear", "Clear"),
    HAZE("haze", "Haze"),
    CLOUD("cloud", "Cloud bands"),
    OVERCAST("overcast", "Overcast"),
}
