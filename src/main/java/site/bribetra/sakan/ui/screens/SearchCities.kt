package site.bribetra.sakan.ui.screens

import android.content.Context
import site.bribetra.sakan.data.GazCity
import site.bribetra.sakan.data.Gazetteer

/** City search in the gazetteer, capped at 40 results. */
private suspend fun searchCities(context: Context, q: String): List<GazCity> =
    Gazetteer.search(context, q, 40)
