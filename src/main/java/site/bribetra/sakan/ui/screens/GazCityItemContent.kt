package site.bribetra.sakan.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import site.bribetra.sakan.data.GazCity
import site.bribetra.sakan.data.SavedLocation
import site.bribetra.sakan.engine.CalcMethod

// Row content for gazetteer search results.
private class GazCityItemContent(
    private val items: List<GazCity>,
    private val onSelect: (SavedLocation, CalcMethod) -> Unit,
) : @Composable LazyItemScope.(Int) -> Unit {
    /**
     * p2 indexes into items; the LazyItemScope receiver p1 goes unused.
     */
    @Composable
    override fun invoke(p1: LazyItemScope, p2: Int) {
        val g = items[p2]
        // Gazetteer rows have no Arabic title; the click action is remembered per (onSelect, g).
        LocationRow(titleEn = g.name, titleAr = null, sub = g.subtitle, false, onClick = remember(onSelect, g) { SelectGazCityAction(onSelect, g) })
    }
}
