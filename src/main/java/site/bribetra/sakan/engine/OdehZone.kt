/*
 * Grades visibility into four zones, A to D, each pairing its code with a descriptive label.
 */
package site.bribetra.sakan.engine

enum class OdehZone(
    val code: String,
    val label: String,
) {
    A("A", "Visible by the naked eye"),
    B("B", "Visible by optical aid; could be seen by the naked eye"),
    C("C", "Visible only by optical aid"),
    D("D", "Not visible even with optical aid"),
    ;
}
