/*
 * Wraps one platform MediaRecorder around a single cache file. start deletes the previous
 * recording and begins AAC audio in an MPEG-4 file. stop ends capture and reports the elapsed
 * seconds, and file returns the output only while it exists. Call start before stop: a failed
 * start leaves no recorder, so stop returns 0.
 */
package site.bribetra.sakan.hilal

import android.content.Context
import android.media.MediaRecorder
import android.os.SystemClock
import java.io.File

/** Records the recitation from the microphone into the app's cache, 20 s at most. */
class AudioRecorder(ctx: Context) {
    private val out = File(ctx.cacheDir, "recitation.m4a")
    private var recorder: MediaRecorder? = null
    private var startedAt = 0L

    fun start() {
        out.delete()
        recorder = runCatching {
            @Suppress("DEPRECATION")
            MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setMaxDuration(MAX_SECONDS * 1000)
                setOutputFile(out.path)
                prepare()
                start()
            }
        }.getOrNull()
        startedAt = SystemClock.elapsedRealtime()
    }

    /** Whole seconds recorded; 0 when the recorder could not start. */
    fun stop(): Int {
        val r = recorder ?: return 0
        recorder = null
        // stop can throw when no audio was captured; swallowing that lets release still run.
        runCatching { r.stop() }
        r.release()
        return ((SystemClock.elapsedRealtime() - startedAt) / 1000).toInt().coerceAtMost(MAX_SECONDS)
    }

    fun file(): File? = out.takeIf { it.exists() }

    private companion object {
        const val MAX_SECONDS = 20
    }
}
