/*
 * Six crescent-visibility classes ordered from A to F, from easily seen by eye to not visible at
 * all; code repeats the letter.
 */
package site.bribetra.sakan.engine

enum class YallopZone(
    val code: String,
    val label: String,
) {
    A("A", "Easily visible by the naked eye"),
    B("B", "Visible under perfect conditions"),
    C("C", "May need optical aid to find the crescent"),
    D("D", "Will need optical aid to find the crescent"),
    E("E", "Not visible with a telescope"),
    F("F", "Not visible; below the Danjon limit"),
    ;
}
