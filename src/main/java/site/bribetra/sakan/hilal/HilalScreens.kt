/*
 * Shows the evening crescent-search screen: tonight's crescent position for a saved place, a form
 * describing how the sky was watched, and Seen / Not seen buttons that submit a report.
 * ReportScreen keeps the form in remembered Compose state, reads the live device attitude from an
 * AttitudeSampler started for as long as the screen is composed, and builds a DraftReport when a
 * button is pressed. The report is sent on the IO dispatcher, and the result is written back into
 * state that drives recomposition. A camera sheet or a share card can replace the whole screen
 * until it calls back. The private composables below draw the pointing card, the horizon sketch,
 * the chips and the buttons.
 */
package site.bribetra.sakan.hilal

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import site.bribetra.sakan.data.SavedLocation
import site.bribetra.sakan.engine.CrescentEngine
import site.bribetra.sakan.engine.CrescentInfo
import site.bribetra.sakan.ui.theme.Palette
import site.bribetra.sakan.ui.theme.Amiri
import site.bribetra.sakan.ui.theme.Manrope
import site.bribetra.sakan.ui.theme.ReemKufi

/** Searching-night screen: where to look, the report form and the seen / not-seen buttons. */
@Composable
fun ReportScreen(location: SavedLocation, declared: Boolean) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed only on latitude and longitude, so the crescent is computed once per place.
    // runCatching turns any exception from the engine into null, which PointingCard shows as the
    // "no crescent" note.
    val info = remember(location.lat, location.lon) {
        // Tonight's crescent at this place; null if the engine fails.
        runCatching { CrescentEngine.forEvening(location.point, LocalDate.now(location.zone), location.zone) }.getOrNull()
    }
    val sampler = remember { AttitudeSampler(context) }
    // Runs before the early returns below, so the sampler keeps running while the camera sheet or
    // share card is shown. It is stopped only when ReportScreen leaves composition.
    DisposableEffect(Unit) { sampler.start(); onDispose { sampler.stop() } }

    // Plain remember, not rememberSaveable, so every form field resets if the composable is
    // recreated, for example after a configuration change.
    var method by remember { mutableStateOf(SightMethod.NAKED_EYE) }
    var condition by remember { mutableStateOf(SkyCondition.CLEAR) }
    var horizonOpen by remember { mutableStateOf(true) }
    var photoHash by remember { mutableStateOf<String?>(null) }
    var shutterAz by remember { mutableStateOf(0) }
    var shutterPitch by remember { mutableStateOf(0) }
    var showCamera by remember { mutableStateOf(false) }
    var submitting by remember { mutableStateOf(false) }
    var accepted by remember { mutableStateOf<SubmitResult.Accepted?>(null) }
    var message by remember { mutableStateOf<String?>(null) }

    // A SEEN report without a photo is refused with a message and never sent, while NOT_SEEN needs
    // no evidence. The draft carries a 5-character geohash rather than the coordinates, and the
    // photo hash is its only evidence item.
    fun doSubmit(result: SightResult) {
        if (result == SightResult.SEEN && photoHash == null) { message = "A sighting needs a live photo — capture the moment first."; return }
        val draft = DraftReport(
            result = result,
            method = method,
            geohash5 = Geohash.encode(location.lat, location.lon, 5),
            conditions = condition,
            horizonOpen = horizonOpen,
            declared = declared,
            // With a photo, the attitude at the shutter; otherwise the live one.
            azimuth = if (photoHash != null) shutterAz else Math.round(sampler.azimuth).toInt(),
            pitch = if (photoHash != null) shutterPitch else Math.round(sampler.pitch).toInt(),
            accuracy = sampler.accuracy,
            evidence = photoHash?.let { listOf(it) } ?: emptyList(),
        )
        // Setting submitting disables both result buttons until the launched call returns, so one
        // tap produces one submission. The old message is cleared so a stale error does not stay
        // next to the spinner.
        submitting = true; message = null
        scope.launch {
            // submitReport is blocking work moved to Dispatchers.IO. The assignments after it run
            // back on the scope's own dispatcher. rememberCoroutineScope cancels this job if the
            // screen leaves composition mid-submit.
            val r = withContext(Dispatchers.IO) { submitReport(context, draft) }
            submitting = false
            // Only Accepted changes the screen, through the accepted branch below. Queued and
            // Rejected keep the form and the photo, so pressing the button again resubmits with
            // the same evidence.
            when (r) {
                is SubmitResult.Accepted -> accepted = r
                is SubmitResult.Queued -> message = r.reason
                is SubmitResult.Rejected -> message = "Rejected (${r.code})."
            }
        }
    }

    // While the sheet is open it replaces the form entirely. On capture it stores the hash
    // together with the azimuth and pitch at the shutter and ignores the fourth argument. Cancel
    // leaves any earlier photo in place.
    if (showCamera) {
        CameraCaptureSheet(
            attitude = sampler,
            onCaptured = { hash, az, pitch, _ -> photoHash = hash; shutterAz = az; shutterPitch = pitch; showCamera = false },
            onCancel = { showCamera = false },
        )
        return
    }
    // Shown after an accepted report. Its close callback clears the photo, so the next SEEN report
    // needs a fresh capture, and it leaves a thank-you in message.
    accepted?.let { result ->
        ShareCardScreen(result, info, location.label) { accepted = null; photoHash = null; message = "Report submitted — thank you for searching." }
        return
    }

    Column(
        Modifier.fillMaxSize().background(Palette.paper).verticalScroll(rememberScrollState()).padding(horizontal = 18.dp),
    ) {
        Row(
            Modifier.fillMaxWidth().padding(top = 14.dp, bottom = 4.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Bottom,
        ) {
            Column {
                Text("ليلة التحرّي", color = Palette.teal, fontSize = 17.sp, fontFamily = ReemKufi)
                Text("Searching night · ${location.label}", color = Palette.muted, fontSize = 11.sp, fontFamily = Manrope)
            }
            Text(
                text = if (declared) "declared ✓" else "undeclared",
                color = if (declared) Palette.tealDeep else Palette.muted,
                fontSize = 10.sp, fontFamily = Manrope,
                modifier = Modifier.clip(RoundedCornerShape(8.dp)).background(if (declared) Palette.tealTint else Palette.sand)
                    .padding(horizontal = 8.dp, vertical = 3.dp),
            )
        }

        PointingCard(info)
        Spacer(Modifier.height(14.dp))

        // ── Report form: method chips, condition chips, horizon toggle, evidence preview ──
        Label("Method")
        // Chips are generated from every enum entry in declaration order, so adding an entry adds
        // a chip with no change here.
        FlowChips(
            items = SightMethod.entries.map { it to it.label },
            selected = method, onSelect = { method = it },
        )
        Spacer(Modifier.height(10.dp))
        Label("Sky")
        FlowChips(
            items = SkyCondition.entries.map { it to it.label },
            selected = condition, onSelect = { condition = it },
        )
        // Both chips write the same boolean, so exactly one of them is ever selected.
        Row(Modifier.padding(top = 8.dp), verticalAlignment = Alignment.Top) {
            Box(Modifier.weight(1f)) { Chip("Horizon open", horizonOpen) { horizonOpen = true } }
            Spacer(Modifier.size(6.dp))
            Box(Modifier.weight(1f)) { Chip("Partly blocked", !horizonOpen) { horizonOpen = false } }
        }
        Spacer(Modifier.height(12.dp))

        // Evidence preview.
        Column(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Palette.sand).padding(12.dp),
        ) {
            // Maps the sampler's accuracy levels 3, 2 and 1 to labels; any other value shows a
            // dash.
            val acc = when (sampler.accuracy) { 3 -> "HIGH"; 2 -> "MEDIUM"; 1 -> "LOW"; else -> "—" }
            Text(
                "compass ▸ az ${Math.round(sampler.azimuth)}° pitch ${Math.round(sampler.pitch)}° · accuracy $acc",
                color = Palette.sandText, fontSize = 11.sp, fontFamily = Manrope,
            )
            // This preview calls encode without a precision argument, while the submitted draft
            // passes precision 5 explicitly.
            Text(
                "location ▸ ${Geohash.encode(location.lat, location.lon)} (±2.4 km) — exact position never leaves the device",
                color = Palette.sandText, fontSize = 11.sp, fontFamily = Manrope,
            )
            // Shows only the first 12 characters of the hash, followed by an ellipsis.
            photoHash?.let {
                Text(
                    "photo ▸ captured, sha256 ${it.take(12)}… welded into the signed report",
                    color = Palette.tealDeep, fontSize = 11.sp, fontFamily = Manrope,
                )
            }
        }
        Spacer(Modifier.height(14.dp))

        // The whole box opens the camera, whether this is a first capture or a retake. Its tint
        // switches once a hash is held.
        Box(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
                .background(if (photoHash != null) Palette.tealTint else Palette.cardWhite)
                .border(0.5.dp, Palette.hairline, RoundedCornerShape(12.dp))
                .clickable { showCamera = true }.padding(14.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                if (photoHash != null) "✓ Photo captured — tap to retake" else "📷 Capture the sky (required to report a sighting)",
                color = if (photoHash != null) Palette.tealDeep else Palette.muted,
                fontSize = 12.sp, fontFamily = Manrope, textAlign = TextAlign.Center,
            )
        }
        Spacer(Modifier.height(14.dp))

        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            ResultButton(
                ar = "رأيتُهُ", en = "Seen", bg = Palette.terracotta, fg = Palette.creamText,
                modifier = Modifier.weight(1f), enabled = !submitting,
            ) { doSubmit(SightResult.SEEN) }
            ResultButton(
                ar = "لم أرَهُ", en = "Not seen — equally valued", bg = Palette.cardWhite, fg = Palette.sandTextDeep,
                modifier = Modifier.weight(1f), enabled = !submitting, outline = true,
            ) { doSubmit(SightResult.NOT_SEEN) }
        }
        if (submitting) Row(Modifier.padding(top = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            CircularProgressIndicator(Modifier.size(16.dp), color = Palette.teal, strokeWidth = 2.dp); Text("  submitting…", color = Palette.muted, fontSize = 12.sp)
        }
        message?.let { Text(it, color = Palette.terracotta, fontSize = 12.sp, fontFamily = Manrope, modifier = Modifier.padding(top = 10.dp)) }
        Spacer(Modifier.height(24.dp))
    }
}

/** Where and when to look tonight, or a note that there is no crescent to search for. */
@Composable
private fun PointingCard(info: CrescentInfo?) {
    Column(
        Modifier.fillMaxWidth().padding(top = 12.dp).clip(RoundedCornerShape(14.dp)).background(Palette.cardWhite)
            .border(0.5.dp, Palette.hairline, RoundedCornerShape(14.dp)).padding(14.dp),
    ) {
        // A null info from a failed computation and a non-observable crescent both end here. The
        // return leaves PointingCard because Column's content lambda is inline.
        if (info == null || !info.observable) {
            Text(
                "No evening crescent to search for tonight at this place (the moon sets before or with the sun).",
                color = Palette.muted, fontSize = 12.sp, fontFamily = Manrope,
            )
            return
        }
        // Minutes are the whole-second gap divided by 60 and truncated: a best time 2,580 s after
        // sunset shows "~43 min".
        Text(
            "Where to look · ~${((info.bestTime.toEpochSecond() - info.sunset.toEpochSecond()) / 60.0).toInt()} min after maghrib",
            color = Palette.terracotta, fontSize = 11.sp, fontFamily = Manrope,
        )
        HorizonDiagram(info, Modifier.fillMaxWidth().padding(top = 8.dp))
        Row(Modifier.fillMaxWidth().padding(top = 8.dp), horizontalArrangement = Arrangement.SpaceBetween) {
            // toInt truncates, so an azimuth of 262.9 shows as 262°, while compass16 receives the
            // unrounded value.
            Meta("az ${info.moonAzimuth.toInt()}° ${CrescentEngine.compass16(info.moonAzimuth)}")
            Meta("alt ${"%.1f".format(info.moonAltitude)}°")
            Meta("lag ${info.lagMinutes.toInt()}m")
            Meta("illum ${"%.1f".format(info.illuminationPercent)}%")
        }
        Text(
            "Odeh: ${info.odehZone.code} — ${info.odehZone.label}",
            color = Palette.teal, fontSize = 11.sp, fontFamily = Manrope, modifier = Modifier.padding(top = 6.dp),
        )
    }
}

/** Horizon sketch: the sun on the horizon line and the moon placed by azimuth and altitude. */
@Composable
private fun HorizonDiagram(info: CrescentInfo, modifier: Modifier) {
    // The 28:9 box puts the horizon line at 82% of its height, leaving the lower strip below it
    // empty.
    Canvas(modifier.aspectRatio(28f / 9f)) {
        val w = size.width
        val h = size.height
        val horizonY = h * 0.82f
        drawLine(Palette.muted, Offset(w * 0.03f, horizonY), Offset(0.97f * w, horizonY), strokeWidth = 1.5f)
        val sunAz = info.sunAzimuth

        // x-position for an azimuth relative to the sun; ±80° spans most of the width.
        fun ax(az: Double): Float {
            // Wraps the azimuth difference into -180..180: with the sun at 280° and the moon at
            // 10°, d = -270 becomes +90. That maps to about 1.03w and is clamped to 0.97w.
            var d = az - sunAz
            if (d > 180.0) d -= 360
            if (d < -180.0) d += 360
            // A difference of 0 lands at mid-width, so the sun is always at the centre. ±80°
            // reaches 0.03w and 0.97w, and anything further is clamped to those edges.
            return (((d / 80.0).toFloat() * 0.47f + 0.5f) * w).coerceIn(0.03f * w, w * 0.97f)
        }

        val sunX = ax(info.sunAzimuth)
        drawCircle(Palette.terracotta.copy(alpha = 0.5f), radius = 0.05f * h, center = Offset(sunX, horizonY))
        val moonX = ax(info.moonAzimuth)
        // Altitude is scaled so 14° reaches 0.12h from the top. For example, 7° gives 0.82h − 0.5
        // × 0.70h = 0.47h. Negative altitudes clamp onto the horizon.
        val moonY = horizonY - (info.moonAltitude / 14.0).toFloat().coerceIn(0f, 1f) * (horizonY - 0.12f * h)
        // A faint vertical guide drops from the moon to the horizon to show its azimuth.
        drawLine(Palette.terracotta, Offset(moonX, moonY), Offset(moonX, horizonY), strokeWidth = 1f, alpha = 0.5f)
        // Crescent: a dark disc with a paper-coloured disc offset over it.
        drawCircle(Palette.heroInk, radius = h * 0.09f, center = Offset(moonX, moonY))
        // The inner disc is shifted right and up, so the dark disc shows only as a sliver about
        // 0.045h wide on its left side.
        drawCircle(Palette.paper, radius = h * 0.075f, center = Offset(moonX + 0.03f * h, moonY - h * 0.01f))
    }
}

/**
 * Small caption used for the four figures under the horizon sketch.
 */
@Composable
private fun Meta(text: String) {
    Text(text, color = Palette.sandText, fontSize = 10.sp, fontFamily = Manrope)
}

/**
 * Section heading placed above each group of chips.
 */
@Composable
private fun Label(text: String) {
    Text(text, color = Palette.muted, fontSize = 11.sp, fontFamily = Manrope, modifier = Modifier.padding(bottom = 6.dp))
}

/** Chips in rows of three; short rows are padded with empty cells so the chips keep their width. */
@Composable
private fun <T> FlowChips(items: List<Pair<T, String>>, selected: T, onSelect: (T) -> Unit) {
    Column {
        // Splits items into rows of three. An empty list draws nothing.
        items.chunked(3).forEach { row ->
            Row(Modifier.fillMaxWidth().padding(bottom = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                row.forEach { (v, label) ->
                    Box(Modifier.weight(1f)) { Chip(label, v == selected) { onSelect(v) } }
                }
                // Pads the last row with empty weighted boxes. Five items give rows of 3 and 2,
                // and the second row gets one filler so its chips stay one-third wide.
                repeat(3 - row.size) { Box(Modifier.weight(1f)) }
            }
        }
    }
}

/**
 * Fills its weighted parent, so the whole cell is the tap target. Selection only changes the
 * colours; the caller decides what is selected.
 */
@Composable
private fun Chip(label: String, selected: Boolean, onClick: () -> Unit) {
    Text(
        label,
        color = if (selected) Palette.creamText else Palette.sandText,
        fontSize = 11.sp, fontFamily = Manrope, textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(9.dp))
            .background(if (selected) Palette.teal else Palette.sand).clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 8.dp),
    )
}

@Composable
private fun ResultButton(
    ar: String,
    en: String,
    bg: Color,
    fg: Color,
    modifier: Modifier,
    enabled: Boolean,
    outline: Boolean = false,
    onClick: () -> Unit,
) {
    // Clip comes before background and clickable, so both the fill and the ripple follow the
    // rounded corners. When enabled is false, clickable ignores taps.
    Column(
        modifier.clip(RoundedCornerShape(12.dp)).background(bg)
            .then(if (outline) Modifier.border(1.dp, Palette.hairline, RoundedCornerShape(12.dp)) else Modifier)
            .clickable(enabled = enabled, onClick = onClick).padding(horizontal = 8.dp, vertical = 14.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // In outline mode both lines use fixed palette colours, so fg has no effect there.
        Text(ar, color = if (outline) Palette.sandTextDeep else fg, fontSize = 16.sp, fontFamily = Amiri)
        Text(en, color = if (outline) Palette.muted else fg, fontSize = 10.sp, fontFamily = Manrope, textAlign = TextAlign.Center)
    }
}
