package site.bribetra.sakan.ui.screens

import site.bribetra.sakan.data.City
import site.bribetra.sakan.data.SavedLocation
import site.bribetra.sakan.engine.CalcMethod

/**
 * Curated cities carry their own calculation method, unlike gazetteer results, which fall back to
 * the country default.
 */
private class SelectCityAction(
    private val onSelect: (SavedLocation, CalcMethod) -> Unit,
    private val city: City,
) : () -> Unit { override fun invoke() { onSelect(SavedLocation.fromCity(city), city.method) } }
