package site.bribetra.sakan.ui.screens

import android.content.Context
import site.bribetra.sakan.data.GazCity
import site.bribetra.sakan.data.Gazetteer

/**
 * Same lookup as nearestCity but from raw coordinates rather than a Location.
 */
private suspend fun nearestCityAt(context: Context, la: Double, lo: Double): GazCity =
    Gazetteer.nearest(context, la, lo)
