package site.bribetra.sakan.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import site.bribetra.sakan.data.City
import site.bribetra.sakan.data.SavedLocation
import site.bribetra.sakan.engine.CalcMethod

// Row content for the curated city list; the click action is remembered per (onSelect, city).
private class CityItemContent(
    private val items: List<City>,
    private val onSelect: (SavedLocation, CalcMethod) -> Unit,
) : @Composable LazyItemScope.(Int) -> Unit {
    /**
     * p1 is the item scope and goes unused; p2 is the row index into items.
     */
    @Composable
    override fun invoke(p1: LazyItemScope, p2: Int) {
        // p2 must be within items, or the lookup throws.
        val city = items[p2]
        // Remembering the action keeps the same click lambda across recompositions until onSelect
        // or city changes.
        LocationRow(titleEn = city.name, titleAr = city.nameAr, sub = city.country, false, onClick = remember(onSelect, city) { SelectCityAction(onSelect, city) })
    }
}
