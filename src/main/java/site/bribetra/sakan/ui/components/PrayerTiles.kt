/*
 * Composable pieces for a day's prayer screen: a header row, a hero showing the upcoming prayer
 * with its countdown, and a grid of six tappable tiles. All three read one TodayData snapshot.
 * Hero and the grid also take a `now` supplied by the caller, so the countdown and the elapsed
 * colouring change only when the caller recomposes with a newer time. Each tile's colours come
 * from tileColors, and a tap hands that tile's PrayerName to onTap.
 */
package site.bribetra.sakan.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import site.bribetra.sakan.engine.PrayerName
import site.bribetra.sakan.logic.Fmt
import site.bribetra.sakan.logic.TodayData
import site.bribetra.sakan.ui.theme.Palette
import site.bribetra.sakan.ui.theme.Fraunces
import site.bribetra.sakan.ui.theme.Manrope
import site.bribetra.sakan.ui.theme.ReemKufi

/** "27 Mar" — fixed English for the header subtitle. */
private val dMMM = DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH)

/** Background, name and time colours of one prayer tile. */
private data class TileColors(val bg: Color,
                              val name: Color,
                              val time: Color)

/** Top row — سَكَن left, logo right; the location · date · hijri line beneath. */
@Composable
fun Header(data: TodayData, modifier: Modifier = Modifier) {
    // SpaceBetween pushes the text column to the start edge and the logo to the end edge. Top
    // alignment keeps the logo level with the wordmark instead of centring it against both text
    // lines.
    Row(
        modifier = modifier.fillMaxWidth()
            .padding(horizontal = 22.dp).padding(top = 20.dp, bottom = 2.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Column {
            Text("سَكَن", color = Palette.teal, fontSize = 22.sp, fontFamily = ReemKufi)
            // Joins the location label, the Gregorian date and the hijri day and month. For
            // example, a date of 27 March gives "label · 27 Mar · day month".
            Text(
                "${data.location.label} · ${data.date.format(dMMM)} · ${data.hijri.day} ${data.hijri.monthEn}",
                color = Palette.muted, fontSize = 11.sp, fontFamily = Manrope,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
        LogoMark(sizeDp = 30)
    }
}

/**
 * The hero: "Next · " with the next prayer's Arabic and English name, and
 * beneath it the prayer's time in large serif with the countdown beside it.
 */
@Composable
fun Hero(data: TodayData, now: ZonedDateTime, modifier: Modifier = Modifier) {
    // nextName may be null, in which case only the "Next · " label is drawn.
    val name = data.nextName
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = 22.dp).padding(top = 8.dp),
    ) {
        Row(verticalAlignment = Alignment.Top) {
            Text("Next · ", color = Palette.muted, fontSize = 12.sp, fontFamily = Manrope)
            if (name != null) {
                Text(name.ar, color = Palette.terracotta, fontSize = 12.sp, fontFamily = ReemKufi)
                // The Row has no spacing, so the leading spaces are what separate the English name
                // from the Arabic one.
                Text("  ${name.en}", color = Palette.muted, fontSize = 12.sp, fontFamily = Manrope)
            }
        }
        // Bottom alignment lines the small countdown up with the foot of the 46sp time. Its 10dp
        // bottom padding then raises it off that edge.
        Row(verticalAlignment = Alignment.Bottom) {
            Text(
                Fmt.time(data.nextTime),
                color = Palette.heroInk, fontSize = 46.sp, fontWeight = FontWeight.Medium,
                fontFamily = Fraunces,
            )
            // The countdown is drawn only when a next time exists, because Fmt.countdown is given
            // nextTime.
            if (data.nextTime != null) {
                Text(
                    "   ${Fmt.countdown(now, data.nextTime)}",
                    color = Palette.teal, fontSize = 13.sp, fontFamily = Manrope,
                    modifier = Modifier.padding(bottom = 10.dp),
                )
            }
        }
    }
}

/**
 * The 3×2 prayer-tile grid. The next prayer is terracotta, elapsed ones are
 * sand, the rest are teal-tinted.
 */
@Composable
fun PrayerTileGrid(
    data: TodayData,
    now: ZonedDateTime,
    onTap: (PrayerName) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Two fixed rows of three cover all six PrayerName entries used here, including SUNRISE, in
    // the day's order.
    val rows = listOf(
        listOf(PrayerName.FAJR, PrayerName.SUNRISE, PrayerName.DHUHR),
        listOf(PrayerName.ASR, PrayerName.MAGHRIB, PrayerName.ISHA),
    )
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        for (row in rows) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                for (p in row) {
                    // Colours are worked out again for each tile on every recomposition, using the
                    // `now` passed in.
                    val colors = tileColors(p, data, now)
                    // weight(1f) splits each row's width equally among its three tiles. clip comes
                    // before background and clickable, so the fill and the ripple take the rounded
                    // shape. Padding comes last, so the padded area is tappable too.
                    Column(
                        modifier = Modifier.weight(1f)
                            .clip(RoundedCornerShape(12.dp))
                            .background(colors.bg)
                            .clickable { onTap(p) }
                            .padding(horizontal = 8.dp, vertical = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(5.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(p.arWithAl, color = colors.name, fontSize = 13.sp,
                            fontFamily = ReemKufi, textAlign = TextAlign.Center)
                        Text(Fmt.time(data.schedule.timeOf(p)), color = colors.time,
                            fontSize = 18.sp, fontFamily = Fraunces)
                    }
                }
            }
        }
    }
}

/**
 * The branches are tested in order, so the first match decides a tile's colours.
 */
private fun tileColors(p: PrayerName, data: TodayData, now: ZonedDateTime): TileColors =
    when {
        // This check comes first, so the next prayer is terracotta whatever its time is compared
        // with now.
        p == data.nextName ->
            TileColors(Palette.terracotta, Palette.creamTextDim, Palette.creamText)
        // isBefore is strict: a prayer timed exactly at now that is not the next one gets teal.
        // For example, at 13:00 with Dhuhr at 12:30 and Asr next, Fajr, Sunrise and Dhuhr are
        // sand, Asr is terracotta, and Maghrib and Isha are teal.
        data.schedule.timeOf(p).isBefore(now) ->
            TileColors(Palette.sand, Palette.sandText, Palette.sandTextDeep)
        else ->
            TileColors(Palette.tealTint, Palette.tealDeep, Palette.tealDeepest)
    }
