/*
 * Loads bundled font resources into Compose font families, builds typography and a light colour
 * scheme from Palette, and hands both to MaterialTheme through SakanTheme. Content wrapped in
 * SakanTheme reads them through MaterialTheme. Text styles and colour roles not set here keep
 * Material3's defaults.
 */
package site.bribetra.sakan.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import site.bribetra.sakan.R

val Fraunces = FontFamily(Font(R.font.fraunces))

val ReemKufi = FontFamily(Font(R.font.reemkufi))

/**
 * Only the Normal weight is registered, so labelLarge's Medium request has no matching file and is
 * drawn with this Normal face.
 */
val Manrope = FontFamily(Font(R.font.manrope, FontWeight.Normal))

val Amiri = FontFamily(
    Font(R.font.amiri, FontWeight.Normal),
    Font(R.font.amiri_bold, FontWeight.Bold),
)

private val SakanTypography: Typography = Typography(
    bodyLarge = TextStyle(fontSize = 15.sp, fontFamily = Manrope),
    bodyMedium = TextStyle(fontSize = 13.sp, fontFamily = Manrope),
    bodySmall = TextStyle(fontSize = 11.sp, fontFamily = Manrope),
    labelLarge = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Medium, fontFamily = Manrope),
)

/**
 * SakanTheme always applies this scheme, so colours do not follow the system dark mode setting.
 */
private val LightScheme: ColorScheme = lightColorScheme(
    primary = Palette.terracotta,
    onPrimary = Palette.creamText,
    secondary = Palette.teal,
    background = Palette.paper,
    onBackground = Palette.heroInk,
    surface = Palette.paper,
    onSurface = Palette.heroInk,
    surfaceVariant = Palette.sand,
    error = Palette.crimson,
)

// Maps the palette and typography onto Material roles.
@Composable
fun SakanTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = LightScheme,
        typography = SakanTypography,
        content = content,
    )
}
