/*
 * Shows a full-screen back-camera preview with a shutter and a cancel button, and turns each
 * shutter press into a saved JPEG, its SHA-256 hex hash and the device azimuth and pitch read at
 * the moment of the press. The composable binds a preview and one remembered ImageCapture to the
 * lifecycle owner. The same single-thread executor runs every capture callback. After each save
 * the photo's EXIF is rewritten with the tags in SENSITIVE_TAGS removed, the bytes are hashed, and
 * the result is posted back to the main thread. On dispose the camera is unbound before that
 * executor is shut down.
 */
package site.bribetra.sakan.hilal

import android.content.Context
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import site.bribetra.sakan.ui.theme.Palette

/**
 * Every one of these tags is set to null in stripExifToWhitelist, which drops GPS position and
 * time, the maker note, and the device make and model from each saved photo.
 */
private val SENSITIVE_TAGS = listOf(
    ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LONGITUDE,
    ExifInterface.TAG_GPS_LATITUDE_REF, ExifInterface.TAG_GPS_LONGITUDE_REF,
    ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
    ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP,
    ExifInterface.TAG_GPS_PROCESSING_METHOD, ExifInterface.TAG_MAKER_NOTE,
    ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
)

@Composable
fun CameraCaptureSheet(
    attitude: AttitudeSampler,
    onCaptured: (hashHex: String, azimuth: Int, pitch: Int, file: File) -> Unit,
    onCancel: () -> Unit,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Remembering keeps one ImageCapture across recompositions, so the instance bound in the
    // preview factory is the same one the shutter uses.
    val imageCapture = remember { ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).build() }
    // Saving, EXIF rewriting and hashing run on this one thread, away from the main thread, and
    // one capture at a time.
    val executor: ExecutorService = remember { Executors.newSingleThreadExecutor() }
    // Leaving the sheet unbinds the camera, then ends the capture thread.
    DisposableEffect(Unit) {
        onDispose {
            // shutdown() lets callbacks that are already queued finish, so a capture in flight
            // still gets hashed.
            val future = ProcessCameraProvider.getInstance(context)
            future.addListener({ future.get().unbindAll(); executor.shutdown() }, ContextCompat.getMainExecutor(context))
        }
    }

    Box(Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.TopStart) {
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { ctx ->
                val previewView = PreviewView(ctx).apply { scaleType = PreviewView.ScaleType.FILL_CENTER }
                val future = ProcessCameraProvider.getInstance(ctx)
                future.addListener({
                    val provider = future.get()
                    // The preview use case draws camera frames into the PreviewView's surface.
                    val preview = Preview.Builder().build().also { it.setSurfaceProvider(previewView.surfaceProvider) }
                    try {
                        // Unbinding first releases any use cases already on the shared provider,
                        // so the back camera can be bound to both the preview and imageCapture.
                        provider.unbindAll()
                        provider.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture)
                    } catch (_: Throwable) {}
                }, ContextCompat.getMainExecutor(ctx))
                previewView
            },
        )

        // overlay note
        Text(
            text = "Point at the spot where you see the hilāl and capture — even if the crescent doesn't show in the photo, the capture is your evidence of the moment. Frame the sky, not people.",
            color = Color(0xFFF0E7C8),
            fontSize = 12.sp,
            modifier = Modifier.align(Alignment.TopCenter).fillMaxWidth().padding(20.dp).padding(top = 24.dp),
            textAlign = TextAlign.Center,
        )

        // shutter
        Box(
            Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 40.dp)
                .size(74.dp)
                .clip(CircleShape)
                .background(Palette.terracotta)
                .clickable {
                    // orientation is taken at the moment the shutter is pressed
                    val azimuth = Math.round(attitude.azimuth).toInt()
                    // Math.round rounds half up, so 123.5 becomes 124 and -12.5 becomes -12.
                    val pitch = Math.round(attitude.pitch).toInt()
                    // Azimuth and pitch are fixed before the asynchronous capture starts, so the
                    // values reported later are the ones read at the press.
                    capture(context, imageCapture, executor) { hash, file ->
                        onCaptured(hash, azimuth, pitch, file)
                    }
                },
            contentAlignment = Alignment.Center,
        ) {
            Text("📸", fontSize = 28.sp)
        }

        // Cancel only calls onCancel. Any capture still in flight still reaches onCaptured.
        Column(Modifier.align(Alignment.BottomStart).padding(20.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            TextButton(onClick = onCancel) { Text("Cancel", color = Color(0xFFDCD6C8)) }
        }
    }
}

private fun capture(
    context: Context,
    imageCapture: ImageCapture,
    executor: Executor,
    onDone: (String, File) -> Unit,
) {
    // mkdirs() does nothing when the folder already exists. Files are named by millisecond, so two
    // captures in the same millisecond write to the same path.
    val dir = File(context.cacheDir, "hilal-captures").apply { mkdirs() }
    val out = File(dir, "cap-${System.currentTimeMillis()}.jpg")
    val opts = ImageCapture.OutputFileOptions.Builder(out).build()
    // Both callbacks run on the executor passed in, not on the main thread.
    imageCapture.takePicture(opts, executor, object : ImageCapture.OnImageSavedCallback {
        override fun onImageSaved(output: ImageCapture.OutputFileResults) {
            // The EXIF is stripped before the bytes are read, so the hash covers the stripped file
            // as it stays on disk.
            stripExifToWhitelist(out)
            val bytes = out.readBytes()
            val hash = sha256Hex(bytes)
            // onDone is posted to the main thread because it leads into Compose state updates made
            // by the caller.
            ContextCompat.getMainExecutor(context).execute { onDone(hash, out) }
        }
        override fun onError(exc: ImageCaptureException) {
            // Toast has to be shown from the main thread. On failure onDone is never called, so
            // the sheet stays open.
            ContextCompat.getMainExecutor(context).execute { Toast.makeText(context, "Capture failed — try again.", Toast.LENGTH_SHORT).show() }
        }
    })
}

private fun stripExifToWhitelist(file: File) {
    try {
        // The kept values are read first, before any tag is cleared.
        val src = ExifInterface(file.absolutePath)
        val whitelist = mapOf(
            ExifInterface.TAG_DATETIME to src.getAttribute(ExifInterface.TAG_DATETIME),
            ExifInterface.TAG_DATETIME_ORIGINAL to src.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL),
            ExifInterface.TAG_EXPOSURE_TIME to src.getAttribute(ExifInterface.TAG_EXPOSURE_TIME),
            ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY to src.getAttribute(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY),
            ExifInterface.TAG_FOCAL_LENGTH to src.getAttribute(ExifInterface.TAG_FOCAL_LENGTH),
            ExifInterface.TAG_LENS_MODEL to src.getAttribute(ExifInterface.TAG_LENS_MODEL),
        )
        val dst = ExifInterface(file.absolutePath)
        // Setting a tag to null removes it from the EXIF data.
        SENSITIVE_TAGS.forEach { dst.setAttribute(it, null) }
        // Null values are skipped, so a tag missing from the camera output stays missing.
        whitelist.forEach { (k, v) -> if (v != null) dst.setAttribute(k, v) }
        // This rewrites the file in place. Any exception leaves the file as it was saved, and the
        // capture still goes on to be hashed.
        dst.saveAttributes()
    } catch (_: Throwable) {}
}
