/*
 * Draws a moon-phase glyph on a Compose canvas. MoonDisc passes its DrawScope to drawMoon, which
 * clips to the largest centred circle, paints the whole disc dark, lights one half, then overlays
 * a centred ellipse whose width follows the phase. Below half illumination the ellipse is dark and
 * cuts into the lit half; at or above half it is lit and spreads into the dark half.
 */
package site.bribetra.sakan.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipPath
import site.bribetra.sakan.ui.theme.Palette
import kotlin.math.abs
import kotlin.math.min

// Moon-phase glyph drawn from illumination + waxing: a dark disc clipped to a circle,
// a lit half, and a terminator-sized ellipse in the lit or dark colour.
@Composable
fun MoonDisc(
    illumination: Double,
    waxing: Boolean,
    modifier: Modifier = Modifier,
    southernHemisphere: Boolean = false,
    litColor: Color = Palette.tealTint,
    darkColor: Color = Palette.tealDeepest,
) {
    Canvas(modifier) {
        drawMoon(illumination, waxing, southernHemisphere, litColor, darkColor)
    }
}

fun DrawScope.drawMoon(
    illumination: Double,
    waxing: Boolean,
    southernHemisphere: Boolean,
    litColor: Color,
    darkColor: Color,
) {
    // Snaps values within 0.005 of either end to exactly 0 or 1, so a near-new moon skips the lit
    // half entirely.
    val illum = when {
        illumination > 0.995 -> 1.0
        illumination < 0.005 -> 0.0
        else -> illumination
    }
    // The radius comes from the smaller side, so the disc fits inside non-square canvases.
    val r = min(size.width, size.height) / 2f
    val c = Offset(size.width / 2f, size.height / 2f)
    val diameter = r * 2f
    // start angle of the lit half: -90° lights the right half, 90° the left;
    // the southern hemisphere mirrors it
    val litStartAngle = if (waxing != southernHemisphere) -90f else 90f

    // The circular clip keeps the arc and ellipse inside the disc outline.
    clipPath(
        Path().apply {
            addOval(Rect(c - Offset(r, r), Size(diameter, diameter)))
        },
    ) {
        drawCircle(darkColor, r, c)
        if (illum > 0.0) {
            drawArc(
                color = litColor,
                startAngle = litStartAngle,
                sweepAngle = 180f,
                useCenter = true,
                topLeft = c - Offset(r, r),
                size = Size(diameter, diameter),
            )
            // The ellipse half-width is r·|1−2·illum|. For r=50, illum 0.25 gives 25, illum 0.5
            // gives 0 (a straight terminator), and illum 1.0 gives 50 (a fully lit disc).
            val w = (r * abs(1.0 - 2.0 * illum)).toFloat()
            // Skips drawing an ellipse narrower than 0.01 px, which happens near half
            // illumination.
            if (w > 0.01f) {
                drawOval(
                    color = if (illum >= 0.5) litColor else darkColor,
                    topLeft = Offset(c.x - w, c.y - r),
                    size = Size(w * 2f, diameter),
                )
            }
        }
    }
}
