package site.bribetra.sakan.hilal

import androidx.compose.runtime.DisposableEffectResult

/** Stops the attitude sampler when the report screen leaves composition. */
class AttitudeStopper(private val attitude: AttitudeSampler) : DisposableEffectResult {
    /**
     * Stopping here releases the sensor sampling once the screen is gone.
     */
    override fun dispose() {
        attitude.stop()
    }
}
