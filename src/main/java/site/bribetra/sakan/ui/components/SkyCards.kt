/*
 * Draws the sky cards: a day track with sun and moon bands, a sky arc, and a two-page pager that
 * switches between them. Both cards take the same TodayData and current time, turn clock times
 * into day fractions through data.frac, and map those fractions onto canvas coordinates. The arc
 * card also goes through SkyGeometry to place points along the curve. SkyPager builds both cards
 * from one data/now pair and draws its indicator row from the pager's current page. Card styling
 * is shared through skyCard and cardShape, and prayer markers use the markerAr and markerColor
 * lookups.
 */
package site.bribetra.sakan.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.ZonedDateTime
import site.bribetra.sakan.engine.PrayerName
import site.bribetra.sakan.engine.SkyGeometry
import site.bribetra.sakan.logic.Fmt
import site.bribetra.sakan.logic.TodayData
import site.bribetra.sakan.ui.theme.Palette
import site.bribetra.sakan.ui.theme.ReemKufi

// Sky cards: day-track (bands + now playhead), sky arc (dashed path), and a 2-page
// HorizontalPager swiper with page dots.
private val cardShape = RoundedCornerShape(14.dp)

/**
 * Clips before painting the background so the white fill follows the rounded corners; the border
 * is drawn on the same shape.
 */
private fun Modifier.skyCard() =
    fillMaxWidth().clip(cardShape).background(Palette.cardWhite).border(0.5.dp, Palette.hairline, cardShape)

/**
 * Short Arabic labels drawn under each prayer tick; a prayer with no entry here gets an empty
 * label.
 */
private val markerAr = mapOf(
    PrayerName.FAJR to "فجر", PrayerName.SUNRISE to "شروق", PrayerName.DHUHR to "ظهر",
    PrayerName.ASR to "عصر", PrayerName.MAGHRIB to "مغرب", PrayerName.ISHA to "عشا",
)

/**
 * The inCurrent case is checked first, so the highlighted prayer is terracotta even when it is
 * sunrise; only the remaining prayers fall through to gold, teal or muted.
 */
private fun markerColor(p: PrayerName, inCurrent: Boolean): Color = when {
    inCurrent -> Palette.terracotta; p == PrayerName.SUNRISE -> Palette.gold
    p == PrayerName.MAGHRIB || p == PrayerName.ISHA -> Palette.teal; else -> Palette.muted
}

// Card 1 — straight 2-row sun/moon bands in a 288×62 design space, the daylight span with
// its elapsed part in terracotta, and a vertical playhead at the current time.
@Composable
fun DayTrackCard(data: TodayData, now: ZonedDateTime, modifier: Modifier = Modifier) {
    // Remembered measurer, used both to draw text on the canvas and to measure label widths for
    // centering.
    val m = rememberTextMeasurer()
    Column(modifier = modifier.skyCard().padding(horizontal = 16.dp, vertical = 16.dp)) {
        // sr and ss stay null when frac gives no fraction, which skips the sun band; nf falls back
        // to 0f, pinning the playhead to the left end of the track.
        val sr = data.frac(data.sun.sunrise); val ss = data.frac(data.sun.sunset); val nf = data.frac(now) ?: 0f
        Canvas(Modifier.fillMaxWidth().aspectRatio(288f / 62f)) {
            // Both axes use the same width-based scale; because the canvas keeps a 288:62 ratio,
            // the height is always 62*k, so shapes stay undistorted. Example: a 576 px wide canvas
            // gives k = 2, so the tracks start at x = 60 and are 516 px wide.
            val k = size.width / 288f                       // design-px scale
            fun sx(v: Float) = v * k
            fun sy(v: Float) = v * k
            val r0 = CornerRadius(sy(4f), sy(4f))
            drawRoundRect(Palette.trackBg, Offset(sx(30f), sy(4f)), Size(sx(258f), sy(8f)), r0)   // sun track
            drawRoundRect(Palette.trackBg, Offset(sx(30f), sy(24f)), Size(sx(258f), sy(8f)), r0)  // moon track
            // Maps a day fraction onto the 258-wide track starting at design x 30, clamping
            // out-of-range fractions to the ends. Example: f = 0.5 gives 30 + 129 = 159 design px.
            fun bandX(f: Float) = sx(30f + 258f * f.coerceIn(0f, 1f))
            // sun band: daylight span, with the elapsed part in terracotta
            if (sr != null && ss != null && ss > sr) {
                // The light band covers the whole daylight span; the darker elapsed part is
                // painted over it from the same left edge.
                drawRoundRect(Palette.terracottaLight, Offset(bandX(sr), sy(4f)), Size(bandX(ss) - bandX(sr), sy(8f)), r0)
                // Clamping now into sunrise..sunset makes the elapsed width zero before sunrise
                // and the full span after sunset.
                val tt = nf.coerceIn(sr, ss)
                drawRoundRect(Palette.terracotta, Offset(bandX(sr), sy(4f)), Size(bandX(tt) - bandX(sr), sy(8f)), r0)
            }
            // moon band: tint the moon-up span(s)
            data.moonUpIntervals.forEach { (s, e) -> if (e > s) drawRoundRect(Palette.moonSeg, Offset(bandX(s), sy(24f)), Size(bandX(e) - bandX(s), sy(8f)), r0) }
            // playhead: vertical line at the current time through both bands
            drawLine(Palette.heroInk, Offset(bandX(nf), sy(0f)), Offset(bandX(nf), sy(44f)), sy(1.5f))
            // row labels
            drawText(m, "sun", topLeft = Offset(sx(0f), sy(3f)), style = TextStyle(color = Palette.muted, fontSize = (9f * k).toSp()))
            // Label font sizes come from design px times k, so the text scales with the card
            // width.
            drawText(m, "moon", topLeft = Offset(sx(0f), sy(23f)), style = TextStyle(color = Palette.muted, fontSize = (9f * k).toSp()))
            // prayer markers: ticks below the bands + centered Arabic name
            PrayerName.entries.forEach { p ->
                val f = data.frac(data.schedule.timeOf(p)) ?: return@forEach
                // isN marks the prayer named by data.nextName; it and sunrise get a 2.5 design-px
                // tick, and the others get 1.5.
                val x = bandX(f); val isN = p == data.nextName; val c = markerColor(p, isN)
                drawLine(c, Offset(x, sy(38f)), Offset(x, sy(46f)), if (isN || p == PrayerName.SUNRISE) sy(2.5f) else sy(1.5f))
                val label = markerAr[p] ?: ""
                val style = TextStyle(color = Palette.muted, fontSize = (8.5f * k).toSp(), fontFamily = ReemKufi)
                // The measured width lets the label be centered on its tick by shifting it left by
                // half its width.
                val ly = m.measure(label, style)
                drawText(m, label, topLeft = Offset(x - ly.size.width / 2f, sy(48f)), style = style)
            }
        }
        // captions: moon phase line and sun line
        Row(Modifier.fillMaxWidth().padding(top = 12.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            // Left caption group: the moon disc followed by the phase text, kept apart from the
            // sun caption by SpaceBetween.
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                // disc is mirrored for southern-hemisphere locations
                MoonDisc(data.moon.illuminationFraction, data.moon.waxing, Modifier.size(22.dp), data.location.lat < 0)
                // The percentage is truncated, not rounded: 0.476 shows as 47%.
                Text("  ${(data.moon.illuminationFraction * 100).toInt()}% ${if (data.moon.waxing) "waxing" else "waning"} · ${data.moonLineText}", color = Palette.tealDeep, fontSize = 11.sp)
            }
            // The sun caption sits at the right edge of the row.
            Text("☀ ${data.sunLineText}", color = Palette.sandText, fontSize = 11.sp)
        }
    }
}

// Card 2 — dashed day arc with terracotta progress to the sun dot, sunrise/sunset labels and
// end dots, plus the moon disc and caption.
@Composable
fun SkyArcCard(data: TodayData, now: ZonedDateTime, modifier: Modifier = Modifier) {
    val m = rememberTextMeasurer()
    Row(modifier.skyCard().padding(18.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // The row is split 62/38 between the arc canvas and the moon column.
        Box(Modifier.weight(0.62f), contentAlignment = Alignment.TopStart) {
            Canvas(Modifier.fillMaxWidth().aspectRatio(95f / 48f)) {
                // The arc's baseline is at 88% of the height, and its ends are at 6% and 94% of
                // the width. Example: a 200 px width gives xL 12, xR 188, cx 100 and rr 88.
                val baseY = size.height * 0.88f; val xL = size.width * 0.06f; val xR = size.width * 0.94f
                val cx = (xL + xR) / 2.0; val rr = (xR - xL) / 2.0
                // Maps a parameter t in 0..1 to a point on the arc; t = 0 is the end labelled with
                // sunrise and t = 1 the end labelled with sunset.
                fun pt(t: Double) = SkyGeometry.arcPoint(t, cx, baseY.toDouble(), rr)
                // full-day dashed path
                val full = Path().also { p -> pt(0.0).let { p.moveTo(it.first.toFloat(), it.second.toFloat()) }
                    for (i in 1..48) pt(i / 48.0).let { p.lineTo(it.first.toFloat(), it.second.toFloat()) } }
                // The dash pattern is 2 px on and 6 px off, in raw pixels rather than dp.
                drawPath(full, Palette.hairline, style = Stroke(width = 2f, pathEffect = PathEffect.dashPathEffect(floatArrayOf(2f, 6f))))
                val srF = data.frac(data.sun.sunrise); val ssF = data.frac(data.sun.sunset); val nf = data.frac(now) ?: 0f
                if (srF != null && ssF != null && ssF > srF) {
                    // day fractions converted to seconds of the day
                    val f = SkyGeometry.arcFraction((nf * 86400f).toLong(), (srF * 86400f).toLong(), (ssF * 86400f).toLong())
                    val p = Path().also { it.moveTo(pt(0.0).first.toFloat(), pt(0.0).second.toFloat())
                        // The number of segments scales with progress and is at least 1. Example:
                        // f = 0.25 gives 12 segments up to t = 0.25.
                        val steps = (48 * f).toInt().coerceAtLeast(1)
                        for (i in 1..steps) pt(f * i / steps).let { q -> it.lineTo(q.first.toFloat(), q.second.toFloat()) } }
                    drawPath(p, Palette.terracotta, style = Stroke(width = 2.5f))
                    // The sun dot is drawn only while now lies within daylight, even though the
                    // progress path is always drawn; its radius is 8% of the canvas height.
                    if (nf in srF..ssF) drawCircle(Palette.terracotta, size.height * 0.08f, Offset(pt(f).first.toFloat(), pt(f).second.toFloat()))
                }
                // Muted 3 px dots mark the two ends of the arc.
                drawCircle(Palette.muted, 3f, Offset(pt(0.0).first.toFloat(), pt(0.0).second.toFloat()))
                drawCircle(Palette.muted, 3f, Offset(pt(1.0).first.toFloat(), pt(1.0).second.toFloat()))
                val labelStyle = TextStyle(color = Palette.muted, fontSize = 9.sp, textAlign = TextAlign.Center)
                // The sunrise and sunset times are formatted through Fmt.time, then measured so
                // they can be centered.
                val riseText = Fmt.time(data.sun.sunrise); val setText = Fmt.time(data.sun.sunset)
                val riseLayout = m.measure(riseText, labelStyle); val setLayout = m.measure(setText, labelStyle)
                // Each time label is centered on its endpoint, and its bottom sits 12 px above the
                // baseline.
                drawText(m, riseText, topLeft = Offset(pt(0.0).first.toFloat() - riseLayout.size.width / 2f, baseY - riseLayout.size.height - 12f), style = labelStyle)
                drawText(m, setText, topLeft = Offset(pt(1.0).first.toFloat() - setLayout.size.width / 2f, baseY - setLayout.size.height - 12f), style = labelStyle)
            }
        }
        Column(Modifier.weight(0.38f).padding(start = 12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // The same disc as the day-track card, larger, and mirrored when the latitude is
            // negative.
            MoonDisc(data.moon.illuminationFraction, data.moon.waxing, Modifier.size(42.dp), data.location.lat < 0)
            Text("${(data.moon.illuminationFraction * 100).toInt()}% ${if (data.moon.waxing) "waxing" else "waning"}", color = Palette.tealDeep, fontSize = 11.sp, modifier = Modifier.padding(top = 4.dp))
            Text(data.moonLineText, color = Palette.muted, fontSize = 10.sp, textAlign = TextAlign.Center)
        }
    }
}

// The 2-page swiper (day track / sky arc) with the page-position dot row.
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SkyPager(data: TodayData, now: ZonedDateTime, modifier: Modifier = Modifier) {
    // The page count of 2 must match the page == 0 branch below and the repeat(2) in the dot row.
    val pager = rememberPagerState(pageCount = { 2 })
    Column(modifier, horizontalAlignment = Alignment.Start) {
        // Page 0 shows the day track, and every other page shows the sky arc.
        HorizontalPager(state = pager) { page ->
            if (page == 0) DayTrackCard(data, now) else SkyArcCard(data, now)
        }
        Row(Modifier.fillMaxWidth().padding(top = 8.dp),
            horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
            repeat(2) { i ->
                val accent = pager.currentPage == i; val c = if (i == 0) Palette.terracotta else Palette.teal
                // The current page's indicator widens to a 14dp pill in its page color (terracotta
                // for the track, teal for the arc); the other indicator stays a 4dp dot in the
                // hairline color.
                Box(Modifier.padding(horizontal = 2.5.dp, vertical = 0.dp).height(4.dp).width(if (accent) 14.dp else 4.dp)
                    .clip(RoundedCornerShape(2.dp)).background(if (accent) c else Palette.hairline))
            }
        }
    }
}
