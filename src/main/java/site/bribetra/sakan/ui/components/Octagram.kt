package site.bribetra.sakan.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.dp
import site.bribetra.sakan.ui.theme.Palette
import kotlin.math.min

/**
 * Draws two equal squares, the second turned 45° about the centre, giving an eight-pointed star;
 * inset keeps the rotated corners inside the canvas.
 */
private fun DrawScope.octagram(colorA: Color, colorB: Color, strokeW: Float, inset: Float) {
    // The rotated square reaches half * √2 from the centre, so inset must be large enough for that
    // reach to stay within the bounds.
    val half = min(size.width, size.height) / 2f - inset
    val c = Offset(size.width / 2f, size.height / 2f)
    val tl = Offset(c.x - half, c.y - half)
    val sz = Size(half * 2f, half * 2f)
    drawRect(colorA, tl, sz, style = Stroke(strokeW))
    withTransform({ rotate(45f, c) }) {
        drawRect(colorB, tl, sz, style = Stroke(strokeW))
    }
}

/** The watermark mark: two overlapping rotated squares — muted teal at
 *  rotate(0) and muted terracotta at rotate(45°), both centered, stroke ratio 0.04, muted tints. */
@Composable
fun WatermarkOctagram(modifier: Modifier = Modifier) {
    // The 15° turn applies to the whole canvas, so both squares stay 45° apart.
    Canvas(modifier.rotate(15f)) { // the painted watermark is rotated 15°
        val m = min(size.width, size.height)
        octagram(
            Palette.teal.copy(alpha = 0.06f),
            Palette.terracotta.copy(alpha = 0.06f),
            strokeW = m * 0.04f,
            inset = m * 0.17f,
        )
    }
}

/** The header LogoMark: two overlapping rotated squares — crisp stroke 0.07,
 *  terracotta at rotate(0), teal at rotate(45°), centered. */
@Composable
fun LogoMark(modifier: Modifier = Modifier, sizeDp: Int = 30) {
    // Stroke and inset scale with size.minDimension, so the mark keeps its proportions at any
    // sizeDp.
    Canvas(modifier.size(sizeDp.dp)) {
        octagram(
            Palette.terracotta,
            Palette.teal,
            strokeW = size.minDimension * 0.07f,
            inset = size.minDimension * 0.22f,
        )
    }
}
