/*
 * Shows an accepted sighting report as a square share card and lets the user send it to other
 * apps. The screen reads the month and result from the token JSON, draws the card once into a
 * bitmap, and shows that bitmap. The Share button writes the same bitmap to a PNG in the cache and
 * offers it through the system share chooser. The card is drawn only from the values passed in
 * here; nothing is fetched.
 */
package site.bribetra.sakan.hilal

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.Color as AndroidColor
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import java.io.File
import org.json.JSONObject
import site.bribetra.sakan.R
import site.bribetra.sakan.engine.CrescentInfo
import site.bribetra.sakan.ui.theme.Palette
import site.bribetra.sakan.ui.theme.Manrope

/**
 * Shareable "witness token" card, rendered on device for an [accepted] submission.
 * Shows only the crescent illustration, the Arabic and English headline, the
 * month, the coarse place, the result, the plausibility label, the token id and
 * the link. There is no pseudonym, no exact coordinates and no sky photo.
 */
@Composable
fun ShareCardScreen(
    accepted: SubmitResult.Accepted,
    info: CrescentInfo?,
    placeLabel: String,
    onDismiss: () -> Unit,
) {
    val ctx = LocalContext.current
    // Any parse failure, including a missing "token" object, yields null, so the screen still
    // renders with an empty month and the NOT_SEEN result instead of crashing.
    val token = remember(accepted.tokenJson) {
        try { JSONObject(accepted.tokenJson).getJSONObject("token") } catch (_: Throwable) { null }
    }
    val monthLabel = token?.optString("month_label").orEmpty()
    val result = token?.optString("result", "NOT_SEEN") ?: "NOT_SEEN"
    // The bitmap is redrawn only when tokenId changes; a new placeLabel, info or tokenJson with
    // the same id keeps the earlier image.
    val bitmap = remember(accepted.tokenId) {
        renderCard(ctx, accepted.tokenId, monthLabel, placeLabel, result,
            info?.illuminationPercent ?: 1.0, accepted.plausibility)
    }

    Column(
        modifier = Modifier.fillMaxSize().background(Palette.paper).padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("Report accepted · ${accepted.plausibility}", color = Palette.teal, fontSize = 13.sp,
            fontFamily = Manrope, modifier = Modifier.padding(top = 20.dp))
        Text("Your sighting token is ready to share", color = Palette.muted,
            fontSize = 11.sp, fontFamily = Manrope)
        Spacer(Modifier.height(16.dp))
        Image(bitmap = bitmap.asImageBitmap(), contentDescription = "sighting share card",
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)))
        Spacer(Modifier.height(16.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top) {
            // Both buttons take weight 1, so they split the row evenly.
            ShareBtn("Share", Palette.terracotta, Palette.creamText, Modifier.weight(1f)) {
                shareCard(ctx, bitmap, accepted.tokenId)
            }
            ShareBtn("Done", Palette.sand, Palette.sandTextDeep, Modifier.weight(1f)) { onDismiss() }
        }
        Text("Rendered on your device · place shown coarsely · pseudonym hidden",
            color = Palette.muted, fontSize = 9.sp, fontFamily = Manrope,
            textAlign = TextAlign.Center, modifier = Modifier.padding(top = 12.dp))
    }
}

@Composable
private fun ShareBtn(label: String, bg: Color, fg: Color,
    modifier: Modifier, onClick: () -> Unit) {
    // clip comes before background so the fill and the ripple from clickable follow the rounded
    // corners, and padding after clickable keeps the whole pill tappable.
    Text(label, color = fg, fontSize = 13.sp, fontFamily = Manrope, textAlign = TextAlign.Center,
        modifier = modifier.clip(RoundedCornerShape(12.dp)).background(bg).clickable(onClick = onClick)
            .padding(vertical = 13.dp))
}

/** Draws the 1080² card to a Bitmap with plain Canvas. */
private fun renderCard(ctx: Context, tokenId: String, month: String, place: String,
    result: String, illumPct: Double, plausibility: String): Bitmap {
    val size = 1080
    val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val c = Canvas(bmp)
    c.drawColor(AndroidColor.parseColor("#14261F"))
    // If a bundled font cannot be loaded, the call's failure is swallowed and a system family is
    // used, so rendering never fails on fonts.
    val amiri = runCatching { ResourcesCompat.getFont(ctx, R.font.amiri) }.getOrNull() ?: Typeface.SERIF
    val manropeFace = runCatching { ResourcesCompat.getFont(ctx, R.font.manrope) }.getOrNull() ?: Typeface.SANS_SERIF

    val cx = size / 2f
    // With size 1080 the disc radius is 140.4 px and its centre sits at y 367.2, in the upper
    // third of the card.
    val disc = size * 0.13f
    val discCy = size * 0.34f

    // Crescent: a gold disc partly covered by a slightly larger, offset disc in
    // the background colour.
    val gold = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = AndroidColor.parseColor("#F0E7C8") }
    c.drawCircle(cx, discCy, disc, gold)
    // the covering disc's horizontal offset follows the lit fraction
    val frac = (illumPct / 100.0).coerceIn(0.02, 1.0)
    val dark = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = AndroidColor.parseColor("#14261F") }
    // Offset is 2 × 140.4 × frac: at 25 percent that is 70.2 px, at the 0.02 floor 5.6 px, and at
    // full illumination 280.8 px, which moves the covering disc almost entirely off the gold one.
    val offset = (2.0 * disc * frac).toFloat()
    // Its fill matches the card background, and it is 2 percent wider and raised 21 px, so the
    // visible gold edge thins toward the top like a tilted crescent.
    c.drawCircle(cx + offset, discCy - disc * 0.15f, disc * 1.02f, dark)

    // Every line is centred on cx with y as the text baseline, and a fresh Paint is built per
    // call.
    fun text(s: String, y: Float, sizePx: Float, color: String, face: Typeface) {
        val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = AndroidColor.parseColor(color)
            textSize = sizePx; typeface = face; textAlign = Paint.Align.CENTER
        }
        c.drawText(s, cx, y, p)
    }

    // Only the exact string "SEEN" picks the first headline; any other result, including an
    // unknown one, gets the second.
    text(if (result == "SEEN") "شَهِدتُ الهِلال" else "تَحَرَّيتُ الهِلال", size * 0.60f,
        96f, "#F0E7C8", amiri)
    text(if (result == "SEEN") "I WITNESSED THE HILAL" else "I SEARCHED FOR THE HILAL",
        size * 0.66f, 34f, "#B9CFC0", manropeFace)
    text(month, size * 0.74f, 48f, "#F6F1E7", manropeFace)
    // The result code becomes lower case with underscores turned into spaces, so NOT_SEEN reads as
    // "not seen".
    text("$place · ${result.replace("_", " ").lowercase()}", size * 0.79f, 34f, "#8FA89A", manropeFace)
    text("$plausibility · consistent with the Odeh criterion", size * 0.88f, 30f, "#8FA89A", manropeFace)
    text(tokenId, size * 0.93f, 30f, "#6E8578", Typeface.MONOSPACE)
    text("witnessed via Sakan · witness.example", size * 0.97f, 26f, "#5A6E62", manropeFace)
    return bmp
}

/** Share the PNG with the shareable URL in the text. Intent share; no other channel. */
private fun shareCard(ctx: Context, bitmap: Bitmap, tokenId: String) {
    try {
        // mkdirs returns false when the folder already exists, which is harmless here.
        val dir = File(ctx.cacheDir, "shares").apply { mkdirs() }
        // Sharing the same token again overwrites the same file, so the folder holds one PNG per
        // token id.
        val file = File(dir, "$tokenId.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The authority must match a FileProvider declared for this app with a path covering
        // cacheDir/shares, or this call throws and the share is silently dropped.
        val uri = FileProvider.getUriForFile(ctx, "site.bribetra.sakan.fileprovider", file)
        val url = "https://witness.example/s/$tokenId"
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_TEXT, "الحمد لله — $url")
            // Without this grant the receiving app could not open the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // NEW_TASK lets the chooser start even when ctx is not an Activity; any exception in this
        // method is swallowed, so a failed share does nothing visible.
        ctx.startActivity(Intent.createChooser(send, "Share your sighting").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (_: Throwable) { }
}
