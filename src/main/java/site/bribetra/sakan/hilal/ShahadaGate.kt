/*
 * Collects a handwritten shahada and a recorded recitation, then submits a summary of both. Each
 * finished drag on the canvas becomes a Path in strokes, and its point count goes into
 * strokePoints at the same index. The mic button starts and stops AudioRecorder, and the returned
 * seconds decide hasAudio. The seal button checks strokes, points and audio in that order, then
 * builds a Base64 JSON artifact with sealArtifact. It passes that artifact to HilalGate.submit on
 * the IO dispatcher. Only counts, durations and the file length leave this screen; the drawn paths
 * themselves are never serialized.
 */
package site.bribetra.sakan.hilal

import android.util.Base64
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import site.bribetra.sakan.ui.theme.Palette
import site.bribetra.sakan.ui.theme.Amiri
import site.bribetra.sakan.ui.theme.Manrope
import site.bribetra.sakan.ui.theme.ReemKufi

/**
 * The Shahada Gate. The user writes the shahada by hand on a drawing pad and
 * records a short recitation; the captured facts are sealed and submitted
 * through [HilalGate], and [onDone] runs once the submission succeeds.
 */
@Composable
fun ShahadaGateScreen(onDone: () -> Unit, onBack: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Finished strokes only; the stroke still being drawn lives in current until its drag ends.
    val strokes = remember { mutableStateListOf<Path>() }
    // Parallel to strokes: both lists are appended together in onDragEnd and cleared together by
    // the clear button, so their sizes stay equal.
    val strokePoints = remember { mutableStateListOf<Int>() }
    // Non-null only while a finger is down; the Canvas draws it alongside the finished strokes so
    // the line appears live.
    var current by remember { mutableStateOf<Path?>(null) }
    // Counts the drag-start point plus one for each onDrag event, so a stroke with one start and 9
    // moves records 10.
    var currentCount by remember { mutableStateOf(0) }
    // Remembered so the same recorder, and therefore the same recorded file, survives
    // recompositions until submission reads recorder.file().
    val recorder = remember { AudioRecorder(ctx) }
    // Leaving the gate while recording stops the take and frees the microphone.
    DisposableEffect(Unit) { onDispose { recorder.stop() } }
    // Seconds returned by the last recorder.stop(); it is used both for the audio check and for
    // the artifact's audio_secs.
    var recSeconds by remember { mutableStateOf(0) }
    var recording by remember { mutableStateOf(false) }
    var hasAudio by remember { mutableStateOf(false) }
    var message by remember { mutableStateOf<String?>(null) }
    // Set while a submission is in flight; it disables the seal button so a second tap cannot
    // launch a duplicate submit.
    var busy by remember { mutableStateOf(false) }

    Column(
        Modifier
            .fillMaxSize()
            .background(Palette.paper)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 0.dp),
    ) {
        Row(Modifier.fillMaxWidth().padding(top = 14.dp), Arrangement.SpaceBetween, Alignment.CenterVertically) {
            Column {
                Text("بوابة الشهادة", color = Palette.teal, fontSize = 17.sp, fontFamily = ReemKufi)
                Text("The Shahāda Gate · one-time declaration", color = Palette.muted, fontSize = 11.sp, fontFamily = Manrope)
            }
            Text("✕", modifier = Modifier.clickable { onBack() }.padding(8.dp), color = Palette.muted, fontSize = 18.sp)
        }

        // The words to write and recite
        Column(
            Modifier.fillMaxWidth().padding(top = 14.dp).clip(RoundedCornerShape(12.dp))
                .background(Palette.sand).padding(12.dp)
        ) {
            Text(
                "أَشْهَدُ أَنْ لَا إِلٰهَ إِلَّا اللَّهُ",
                modifier = Modifier.fillMaxWidth(), color = Palette.sandTextDeep,
                fontSize = 16.sp, fontFamily = Amiri, textAlign = TextAlign.Center,
            )
            Text(
                "وَأَشْهَدُ أَنَّ مُحَمَّدًا رَسُولُ اللَّهِ",
                modifier = Modifier.fillMaxWidth(), color = Palette.sandTextDeep,
                fontSize = 16.sp, fontFamily = Amiri, textAlign = TextAlign.Center,
            )
            Text(
                "Write this in your own hand · Arabic only",
                modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                color = Palette.muted, fontSize = 10.sp, fontFamily = Manrope, textAlign = TextAlign.Center,
            )
        }

        // The drawing pad — draw with your finger
        Box(
            Modifier
                .fillMaxWidth().height(150.dp).padding(top = 10.dp)
                .clip(RoundedCornerShape(12.dp)).background(Palette.cardWhite)
                .border(1.5.dp, Palette.hairline, RoundedCornerShape(12.dp))
        ) {
            Canvas(
                Modifier.fillMaxSize().pointerInput(Unit) {
                    // change.consume() in onDrag keeps the drag from also scrolling the
                    // surrounding verticalScroll column.
                    detectDragGestures(
                        onDragStart = { o -> current = Path().also { it.moveTo(o.x, o.y) }; currentCount = 1 },
                        onDrag = { change, _ -> current?.lineTo(change.position.x, change.position.y); currentCount += 1; change.consume() },
                        onDragEnd = { current?.let { strokes.add(it); strokePoints.add(currentCount) }; current = null },
                    )
                }
            ) {
                // Every finished stroke is redrawn on each frame; the state list triggers a redraw
                // when strokes are added or cleared.
                strokes.forEach { p -> drawPath(p, Palette.heroInk, style = Stroke(width = 5f, cap = StrokeCap.Round)) }
                current?.let { drawPath(it, Palette.heroInk, style = Stroke(width = 5f, cap = StrokeCap.Round)) }
            }
            Text(
                "↺ clear",
                modifier = Modifier.align(Alignment.BottomEnd).clickable {
                    // Clearing both lists keeps them the same size and resets the total point sum
                    // to 0, so the seal check fails until the user writes again.
                    strokes.clear(); strokePoints.clear()
                }.padding(8.dp), color = Palette.terracotta, fontSize = 10.sp,
            )
        }

        // Recitation recording
        Row(
            Modifier.fillMaxWidth().padding(top = 10.dp).clip(RoundedCornerShape(12.dp))
                .background(Palette.tealTint).padding(12.dp),
            Arrangement.Start, Alignment.CenterVertically,
        ) {
            Text(
                if (recording) "⏹" else "🎙", fontSize = 20.sp,
                modifier = Modifier.clickable {
                    // Starting a new take resets hasAudio, so an earlier good take no longer
                    // counts once recording starts again. Stopping sets hasAudio only if the take
                    // lasted at least 2 seconds; a 1-second take leaves it false.
                    if (!recording) { recorder.start(); recording = true; hasAudio = false }
                    else { recSeconds = recorder.stop(); recording = false; hasAudio = recSeconds >= 2 }
                }.padding(6.dp),
            )
            Column(Modifier.padding(start = 10.dp).weight(1f)) {
                Text("Recite & record · بصوتك", color = Palette.tealDeep, fontSize = 12.sp, fontFamily = Manrope)
                // Recording takes priority over the recorded state, because hasAudio is reset to
                // false whenever recording starts.
                Text(
                    when {
                        recording -> "recording… tap to stop (max 20s)"
                        hasAudio -> "recorded ✓ ${recSeconds}s"
                        else -> "tap the mic to record"
                    },
                    color = Palette.muted, fontSize = 10.sp, fontFamily = Manrope,
                )
            }
        }

        Text(
            "A declaration on your honesty before Allah. It is encrypted and never shown publicly, deletable anytime.",
            modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
            color = Palette.muted, fontSize = 10.sp, fontFamily = Manrope, textAlign = TextAlign.Center,
        )

        // Shows the latest validation or network message; a new submit attempt sets it back to
        // null.
        message?.let { Text(it, Modifier.padding(top = 8.dp), color = Palette.terracotta, fontSize = 11.sp, fontFamily = Manrope) }

        Box(
            Modifier.fillMaxWidth().padding(top = 12.dp, bottom = 24.dp)
                .clip(RoundedCornerShape(12.dp)).background(Palette.terracotta)
                .clickable(enabled = !busy) {
                    // Total drag points across all finished strokes; a stroke still under the
                    // finger is not counted.
                    val pts = strokePoints.sum()
                    // Both thresholds must hold. For example, 2 strokes of 15 points give 30 and
                    // are rejected, while 4 strokes of 10 points give 40 and pass.
                    if (strokes.size < 2 || pts < 40) {
                        message = "Please write the shahada by hand first."
                    } else if (!hasAudio) {
                        message = "Please record the recitation (a few seconds)."
                    } else {
                        // busy is set before the coroutine launches, so the button is disabled
                        // from this tap until the result comes back.
                        busy = true; message = null
                        // The artifact is built on the main thread from current values; the
                        // recorder file's length is read here, before the network call.
                        val artifact = sealArtifact(strokes.size, pts, recSeconds, recorder.file())
                        scope.launch {
                            // The network submit runs off the main thread; its Boolean result
                            // decides between navigating away and showing a retry message.
                            val ok = withContext(Dispatchers.IO) { HilalGate.submit(ctx, artifact) }
                            // busy is cleared on both outcomes, so after a failure the user can
                            // tap again without re-recording.
                            busy = false
                            if (ok) onDone() else message = "Couldn't reach the network — try again when online."
                        }
                    }
                }.padding(14.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text("Seal my testimony · أشهد", color = Palette.creamText, fontSize = 13.sp, fontFamily = Manrope)
        }
    }
}

/** Packs the capture facts (stroke count, point count, audio length and size)
 *  as JSON, Base64-encoded without line wraps. */
private fun sealArtifact(strokes: Int, points: Int, audioSecs: Int, audio: File?): String {
    // Produces a flat object such as
    // {"v":1,"strokes":4,"points":40,"audio_secs":3,"audio_bytes":N}, where N is the file length.
    val j = JSONObject()
    j.put("v", 1)
    j.put("strokes", strokes)
    j.put("points", points)
    j.put("audio_secs", audioSecs)
    // A null file records 0 bytes instead of failing; a present file contributes its length in
    // bytes.
    j.put("audio_bytes", audio?.length() ?: 0L)
    // UTF-8 bytes encoded with NO_WRAP give a single-line string with no embedded newlines.
    return Base64.encodeToString(j.toString().toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}
