package site.bribetra.sakan.ui.screens

import site.bribetra.sakan.data.GazCity
import site.bribetra.sakan.data.SavedLocation
import site.bribetra.sakan.data.countryDefaultMethod
import site.bribetra.sakan.engine.CalcMethod

/** Selecting a gazetteer city: coordinates are taken as-is; the method is the country's default. */
private class SelectGazCityAction(
    private val onSelect: (SavedLocation, CalcMethod) -> Unit,
    private val g: GazCity,
) : () -> Unit { override fun invoke() { onSelect(SavedLocation(g.name, null, g.lat, g.lon, g.tz), countryDefaultMethod(g.cc)) } }
