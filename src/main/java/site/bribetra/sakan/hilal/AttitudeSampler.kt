package site.bribetra.sakan.hilal

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

/** The back camera's line of sight from the rotation-vector sensor, in degrees. */
class AttitudeSampler(ctx: Context) : SensorEventListener {
    private val sensors = ctx.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    /**
     * Compose state, so screens that read these values recompose on each sensor event.
     */
    var azimuth by mutableDoubleStateOf(0.0)
        private set
    var pitch by mutableDoubleStateOf(0.0)
        private set
    /** SensorManager's accuracy, 0 (unreliable) to 3 (high). */
    var accuracy by mutableIntStateOf(0)
        private set

    fun start() {
        // Does nothing on a device without a rotation-vector sensor; the values then stay at 0.
        sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)?.let { sensors.registerListener(this, it, SensorManager.SENSOR_DELAY_UI) }
    }

    fun stop() = sensors.unregisterListener(this)

    override fun onSensorChanged(event: SensorEvent) {
        val r = FloatArray(9)
        val camera = FloatArray(9)
        val o = FloatArray(3)
        SensorManager.getRotationMatrixFromVector(r, event.values)
        // Remapped so that the angles are those of the axis out of the back of the phone.
        SensorManager.remapCoordinateSystem(r, SensorManager.AXIS_X, SensorManager.AXIS_Z, camera)
        SensorManager.getOrientation(camera, o)
        // getOrientation gives -180..180; shifted into 0..360, e.g. -90 becomes 270.
        azimuth = (Math.toDegrees(o[0].toDouble()) + 360.0) % 360.0
        // Sign reversed from getOrientation's pitch convention.
        pitch = -Math.toDegrees(o[1].toDouble())
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        // Clamped to the 0..3 range documented above.
        this.accuracy = accuracy.coerceIn(0, 3)
    }
}
