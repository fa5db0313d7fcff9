package site.bribetra.sakan.data

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.os.CancellationSignal
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** One-shot device location through LocationManager. */
object LocationFix {
    /**
     * Either grant counts; coarse alone is enough to pass.
     */
    fun hasPermission(context: Context): Boolean =
        listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

    /**
     * Checks only GPS, while current() also accepts the network provider.
     */
    fun gpsEnabled(context: Context): Boolean =
        (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)

    /** One fix from the first enabled provider, or null when none comes within the platform's wait. */
    @SuppressLint("MissingPermission")
    suspend fun current(context: Context): Location? {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // GPS is preferred; returns null at once when neither provider is on, without waiting.
        val provider = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .firstOrNull { lm.isProviderEnabled(it) } ?: return null
        // The platform (and the compat path before API 30) gives up after 30 s and hands on null.
        return suspendCancellableCoroutine { cont ->
            val signal = CancellationSignal()
            // Cancelling the coroutine also cancels the platform request, so it does not resume
            // afterwards.
            cont.invokeOnCancellation { signal.cancel() }
            // The callback runs on the main thread; a null location resumes the caller with null.
            LocationManagerCompat.getCurrentLocation(lm, provider, signal, ContextCompat.getMainExecutor(context)) { cont.resume(it) }
        }
    }
}
