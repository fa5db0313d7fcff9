package site.bribetra.sakan.ui.screens

import android.content.Context
import android.location.Location
import site.bribetra.sakan.data.GazCity
import site.bribetra.sakan.data.Gazetteer

/**
 * Resolves a device location fix to the closest gazetteer city, using only latitude and longitude.
 */
private suspend fun nearestCity(context: Context, loc: Location): GazCity =
    Gazetteer.nearest(context, loc.latitude, loc.longitude)
