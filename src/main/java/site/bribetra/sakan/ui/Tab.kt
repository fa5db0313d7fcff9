/*
 * Five bottom-bar destinations; the order of the entries is the order of the bar, and each entry
 * pairs an English label with an outlined Material icon. Tests select tabs by these labels, so
 * renaming one changes what they must match.
 */
package site.bribetra.sakan.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DarkMode
import androidx.compose.material.icons.outlined.Place
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.WbSunny
import androidx.compose.ui.graphics.vector.ImageVector

/** The bottom-bar tabs, in bar order. */
enum class Tab(val label: String, val icon: ImageVector) {
    TODAY("Today", Icons.Outlined.WbSunny),
    MOON("Moon", Icons.Outlined.DarkMode),
    HILAL("Hilal", Icons.Outlined.Visibility),
    LOCATIONS("Places", Icons.Outlined.Place),
    SETTINGS("Settings", Icons.Outlined.Settings),
}
