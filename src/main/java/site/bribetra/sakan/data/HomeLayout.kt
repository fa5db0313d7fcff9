/*
 * Defines the two home layout choices, TRACK_FIRST and PRAYER_FIRST.
 */
package site.bribetra.sakan.data

enum class HomeLayout {
    TRACK_FIRST,
    PRAYER_FIRST,
}
