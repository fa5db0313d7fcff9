/*
 * Defines the app's colours as named ARGB constants in one object, so screens refer to them by
 * name instead of repeating hex literals; every value has a fully opaque alpha byte.
 */
package site.bribetra.sakan.ui.theme

import androidx.compose.ui.graphics.Color

// Fixed colour values shared by all screens; LightScheme in Theme.kt maps some of them onto Material roles.
object Palette {
    val ink = Color(0xFF0E1116)
    /**
     * LightScheme uses paper for both the background and surface roles.
     */
    val paper = Color(0xFFFBF8F1)
    val pageBg = Color(0xFFEDEAE2)
    val cardWhite = Color(0xFFFFFFFF)
    val heroInk = Color(0xFF26221A)
    /**
     * LightScheme uses heroInk as the content colour for both background and surface.
     */
    val gold = Color(0xFFC9A227)
    val teal = Color(0xFF1F6F6B)
    val tealDeep = Color(0xFF134B48)
    val tealDeepest = Color(0xFF0E3A38)
    val tealTint = Color(0xFFDDEAE6)
    val moonSeg = Color(0xFF7FB0A9)
    val terracotta = Color(0xFFC96F3B)
    val terracottaLight = Color(0xFFF0C9AC)
    val creamText = Color(0xFFFFF6EC)
    val creamTextDim = Color(0xFFF7E3D4)
    val sand = Color(0xFFEFEADC)
    val sandText = Color(0xFF6E6752)
    val sandTextDeep = Color(0xFF4A4536)
    val muted = Color(0xFF8E8874)
    val crimson = Color(0xFF8C2F39)
    val hairline = Color(0xFFE2DCCC)
    val trackBg = Color(0xFFF3EFE4)
    val divider = Color(0xFFEFEADC)        // same value as `sand`
    val inkCard = Color(0xFF161B22)
    val inkHairline = Color(0xFF2A313A)
    val paperOnInk = Color(0xFFF6F1E7)
}
