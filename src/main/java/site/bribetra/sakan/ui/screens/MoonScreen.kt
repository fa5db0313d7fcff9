/*
 * Renders a scrolling Moon screen from one TodayData snapshot. The moon fields feed the disc, the
 * headline and the first card. A remembered call to the astro engine supplies the upcoming
 * principal phases, and the sun fields fill the twilight card. Shared private helpers give every
 * card the same label, card and row layout, and phaseName turns a phase angle in degrees into an
 * English phase name.
 */
package site.bribetra.sakan.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.time.format.DateTimeFormatter
import java.util.Locale

import site.bribetra.sakan.logic.Engines
import site.bribetra.sakan.logic.Fmt
import site.bribetra.sakan.logic.TodayData
import site.bribetra.sakan.ui.components.MoonDisc
import site.bribetra.sakan.ui.theme.Palette
import site.bribetra.sakan.ui.theme.Fraunces
import site.bribetra.sakan.ui.theme.Manrope
import site.bribetra.sakan.ui.theme.ReemKufi

/** Dedicated Moon screen — big disc, phase/illumination/distance, next 4 phases, twilight. */
@Composable
fun MoonScreen(today: TodayData) {
    val moon = today.moon
    // The phase list is recomputed only when the date or location changes. A newer moon.at on the
    // same date and location reuses the first result, so the list follows the day rather than the
    // exact instant.
    val next = remember(today.date, today.location) {
        Engines.astro.nextMoonPhases(moon.at, today.location.zone, 4)
    }
    // Modifiers after verticalScroll apply to the scrolled content, so the status-bar inset and
    // side padding scroll away with it.
    Column(
        Modifier.fillMaxSize().background(Palette.paper).verticalScroll(rememberScrollState())
            .statusBarsPadding().padding(horizontal = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("القمر", color = Palette.teal, fontFamily = ReemKufi, fontSize = 22.sp,
            modifier = Modifier.padding(vertical = 10.dp))

        // Any negative latitude flips the disc for the southern hemisphere. The equator, at
        // latitude 0, counts as northern.
        MoonDisc(illumination = moon.illuminationFraction, waxing = moon.waxing,
            southernHemisphere = today.location.lat < 0,
            modifier = Modifier.size(160.dp).padding(8.dp))

        // toInt truncates rather than rounds, so an illumination of 0.996 reads as 99%, not 100%.
        Text("${(moon.illuminationFraction * 100).toInt()}% · ${phaseName(moon.phaseAngle)}",
            color = Palette.tealDeep, fontFamily = Manrope, fontSize = 15.sp,
            modifier = Modifier.padding(top = 8.dp))
        Text(today.moonLineText, color = Palette.muted, fontFamily = Manrope, fontSize = 13.sp)

        InfoCard {
            InfoRow("Illumination", "${(moon.illuminationFraction * 100).toInt()}%")
            // nearPerigee is a single flag, so any distance not flagged near perigee is labelled
            // near apogee.
            InfoRow("Distance", "${moon.distanceKm.toInt()} km " + if (moon.nearPerigee) "(near perigee)" else "(near apogee)")
            InfoRow("Hijri date", "${today.hijri.day} ${today.hijri.monthEn} ${today.hijri.year}")
            InfoRow("Now", if (moon.altitudeUp) "above horizon" else "below horizon")
        }

        SectionLabel("Next principal phases")
        InfoCard {
            for (ev in next) {
                // ev.kind indexes both name lists, so it must be 0 to 3. Any other value throws
                // IndexOutOfBoundsException.
                InfoRow("${phaseNamesEn[ev.kind]} · ${phaseNamesAr[ev.kind]}", ev.time.format(dfmt))
            }
        }

        SectionLabel("Twilight (sun below horizon)")
        InfoCard {
            InfoRow("Astronomical (−18°) dawn/dusk", "${Fmt.time(today.sun.astroDawn)} · ${Fmt.time(today.sun.astroDusk)}")
            InfoRow("Nautical (−12°) dawn/dusk", "${Fmt.time(today.sun.nauticalDawn)} · ${Fmt.time(today.sun.nauticalDusk)}")
            InfoRow("Civil (−6°) dawn/dusk", "${Fmt.time(today.sun.civilDawn)} · ${Fmt.time(today.sun.civilDusk)}")
        }

        Text("Source: computed locally (astronomy engine).", color = Palette.muted,
            fontFamily = Manrope, fontSize = 10.sp, modifier = Modifier.padding(vertical = 12.dp))
        Spacer(Modifier.height(24.dp))
    }
}

private val phaseNamesEn = listOf("New moon", "First quarter", "Full moon", "Last quarter")
private val phaseNamesAr = listOf("محاق", "تربيع أول", "بدر", "تربيع أخير")
/**
 * The angle is in degrees from 0 to 360. Windows around 0, 90, 180 and 270 give the four principal
 * names, and the spans between give the crescent and gibbous names. All bounds are exclusive: 95
 * gives "First quarter", 100 gives "Waxing gibbous", and exactly 350 falls through to "Waning
 * crescent".
 */
private fun phaseName(angle: Double): String = when {
    angle < 10 || angle > 350 -> "New"
    angle < 80 -> "Waxing crescent"
    angle < 100 -> "First quarter"
    angle < 170 -> "Waxing gibbous"
    angle < 190 -> "Full"
    angle < 260 -> "Waning gibbous"
    angle < 280 -> "Last quarter"
    else -> "Waning crescent"
}
/**
 * The fixed English locale keeps weekday and month abbreviations in English whatever the device
 * language is.
 */
private val dfmt = DateTimeFormatter.ofPattern("EEE d MMM · HH:mm", Locale.ENGLISH)

@Composable
private fun SectionLabel(text: String) {
    Text(text, color = Palette.terracotta, fontFamily = Manrope, fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
        modifier = Modifier.fillMaxWidth().padding(top = 18.dp, bottom = 6.dp))
}

@Composable
private fun InfoCard(content: @Composable ColumnScope.() -> Unit) {
    // Clipping before the background makes the white fill follow the rounded corners, and the
    // padding after it insets the rows inside the card.
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Palette.cardWhite)
        .padding(14.dp), content = content)
}

@Composable
private fun InfoRow(label: String, value: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
        // weight(1f) gives the label the remaining width so it wraps if long, while the value
        // keeps its natural width at the right edge.
        Text(label, color = Palette.muted, fontFamily = Manrope, fontSize = 12.sp, modifier = Modifier.weight(1f))
        Text(value, color = Palette.heroInk, fontFamily = Fraunces, fontSize = 13.sp)
    }
}
