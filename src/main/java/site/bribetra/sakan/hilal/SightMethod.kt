/*
 * Each sighting instrument pairs a lowercase api string with a human-readable label for display.
 */
package site.bribetra.sakan.hilal

enum class SightMethod(val api: String, val label: String) {
    NAKED_EYE("naked_eye", "Naked eye"),
    EYEGLASSES("eyeglasses", "Eyeglasses"),
    BINOCULARS("binoculars", "Binoculars"),
    TELESCOPE("telescope", "Telescope"),
    PHONE_CAMERA("phone_camera", "Phone camera"),
    PHONE_TELESCOPE("phone_telescope", "Phone + telescope"),
}
