package site.bribetra.sakan.ui.components

import androidx.compose.ui.graphics.Color

/**
 * Colour set for one tile: background, name text and time text.
 */
private data class TileColors(val bg: Color, val name: Color, val time: Color)
