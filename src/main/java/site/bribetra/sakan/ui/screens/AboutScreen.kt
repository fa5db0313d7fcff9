/*
 * Renders two scrolling Compose screens that draw on the Disclaimers constants through a few
 * private text helpers. OnboardingScreen shows the first ayah, the calculated-times warning in
 * English and Arabic, and one button whose click goes straight to onAccept. AboutScreen stacks
 * every ayah card, the method, angle, calculated-times and Hijri texts, and the credits, with
 * onBack as its only way out. Heading, Body and AyahCard fix font, colour and spacing, so a text
 * shown on both screens looks the same on each. Neither screen holds state beyond its scroll
 * position.
 */
package site.bribetra.sakan.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import site.bribetra.sakan.ui.theme.Palette
import site.bribetra.sakan.ui.theme.Amiri
import site.bribetra.sakan.ui.theme.Manrope
import site.bribetra.sakan.ui.theme.ReemKufi

/** Disclaimer and evidence texts shared by onboarding and the About screen.
 *  Quran text in Amiri, right-aligned. */

@Composable
private fun Heading(text: String) {
    // The space above (18dp) is three times the space below (6dp), so each heading sits visually
    // with the text that follows it.
    Text(
        text,
        color = Palette.teal,
        fontSize = 15.sp,
        fontFamily = Manrope,
        modifier = Modifier.padding(top = 18.dp, bottom = 6.dp)
    )
}

@Composable
private fun Body(text: String) {
    // A 19sp line height on 13sp text gives about 1.46 line spacing, which keeps long disclaimer
    // paragraphs readable.
    Text(
        text,
        color = Palette.sandTextDeep,
        fontSize = 13.sp,
        fontFamily = Manrope,
        lineHeight = 19.sp
    )
}

@Composable
private fun AyahCard(ayah: Disclaimers.Ayah) {
    // Modifier order matters here. The outer 6dp vertical padding comes before clip and
    // background, so the gap between stacked cards stays unpainted. The final 14dp padding insets
    // the text inside the white rounded card. Moving that padding before background would paint
    // the card into the gap.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Palette.cardWhite)
            .padding(14.dp)
    ) {
        // With fillMaxWidth, TextAlign.End puts the verse on the right edge in a left-to-right
        // layout. The 34sp line height on 20sp text leaves room for marks above and below the
        // letters.
        Text(
            ayah.arabic,
            color = Palette.heroInk,
            fontSize = 20.sp,
            fontFamily = Amiri,
            textAlign = TextAlign.End,
            lineHeight = 34.sp,
            modifier = Modifier.fillMaxWidth()
        )
        // The citation is wrapped in a pair of escaped characters and shown small in gold, between
        // the verse and its translation.
        Text(
            "\uFD3F" + ayah.citation + "\uFD3E",
            color = Palette.gold,
            fontSize = 11.sp,
            fontFamily = Manrope,
            modifier = Modifier.padding(top = 4.dp)
        )
        Text(
            ayah.english,
            color = Palette.muted,
            fontSize = 12.sp,
            fontFamily = Manrope,
            modifier = Modifier.padding(top = 4.dp)
        )
    }
}

/**
 * First-launch disclaimer gate; [onAccept] runs when the user accepts.
 */
@Composable
fun OnboardingScreen(onAccept: () -> Unit) {
    // Background comes before scroll, so the paper colour also fills behind the system bars. The
    // bar paddings follow verticalScroll, so they are part of the scrolled content and move with
    // it. The 24dp padding is applied last, inside those insets.
    Column(
        Modifier
            .fillMaxSize()
            .background(Palette.paper)
            .verticalScroll(rememberScrollState())
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            "سَكَن",
            color = Palette.teal,
            fontSize = 34.sp,
            fontFamily = ReemKufi,
            modifier = Modifier.padding(top = 24.dp)
        )
        Text(
            "Sakan · a privacy-first athan companion",
            color = Palette.muted,
            fontSize = 13.sp,
            fontFamily = Manrope
        )

        Spacer(Modifier.height(20.dp))
        // Reads index 0 directly, so AYAT must have at least one entry.
        AyahCard(Disclaimers.AYAT[0])

        Spacer(Modifier.height(10.dp))
        Heading("These times are calculated, not witnessed")
        // This English paragraph and the Arabic one below are shown again in AboutScreen from the
        // same Disclaimers constants, so the gate and the About page always agree.
        Body(
            Disclaimers.CALCULATED_EN
        )
        Spacer(Modifier.height(10.dp))
        // Same style as the Arabic blocks in AboutScreen: Amiri at 15sp with a 26sp line height,
        // end-aligned across the full width.
        Text(
            Disclaimers.CALCULATED_AR,
            color = Palette.sandTextDeep,
            fontSize = 15.sp,
            fontFamily = Amiri,
            textAlign = TextAlign.End,
            lineHeight = 26.sp,
            modifier = Modifier.fillMaxWidth()
        )

        Spacer(Modifier.height(24.dp))
        // onAccept is the click handler itself. Nothing in this screen stores that the user
        // accepted.
        Button(
            onClick = onAccept,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = Palette.terracotta)
        ) {
            Text("I understand")
        }
        Spacer(Modifier.height(24.dp))
    }
}

/**
 * The calculation & evidence page: every Quran ayah as a card, how the times
 * are defined, the Fajr/'Ishā' angle question, the calculated-times and Hijri
 * disclaimers, and open-source credits. [onBack] is called from the back button.
 */
@Composable
fun AboutScreen(onBack: () -> Unit) {
    // Unlike onboarding, only horizontal padding is applied, so the Back row's 8dp vertical
    // padding is the only space below the status bar.
    Column(
        Modifier
            .fillMaxSize()
            .background(Palette.paper)
            .verticalScroll(rememberScrollState())
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(horizontal = 20.dp)
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextButton(onClick = onBack) {
                Text("Back")
            }
        }
        Text(
            "Method & Evidence",
            color = Palette.teal,
            fontSize = 22.sp,
            fontFamily = ReemKufi
        )

        Heading("The command to pray at fixed times")
        // Draws one card per entry, in list order. An empty list leaves this heading with no cards
        // under it.
        for (ayah in Disclaimers.AYAT) AyahCard(ayah)

        Heading("How the times are defined")
        Body(
            Disclaimers.METHOD_EVIDENCE_EN
        )
        Heading("The Fajr / 'Ishā' angle question")
        Body(
            Disclaimers.ANGLE_DEBATE_EN
        )

        // The divider separates the evidence section above from the disclaimers below.
        Divider(color = Palette.hairline, modifier = Modifier.padding(vertical = 16.dp))
        Heading("These times are calculated, not witnessed")
        // The same constant as the onboarding copy, because the user accepted that wording on
        // first launch.
        Body(
            Disclaimers.CALCULATED_EN
        )
        Spacer(Modifier.height(8.dp))
        // The styling is duplicated from the onboarding block, so a change to one should be copied
        // to the other to keep them looking alike.
        Text(
            Disclaimers.CALCULATED_AR,
            color = Palette.sandTextDeep,
            fontSize = 15.sp,
            fontFamily = Amiri,
            textAlign = TextAlign.End,
            lineHeight = 26.sp,
            modifier = Modifier.fillMaxWidth()
        )
        Heading("Hijri dates & moon data")
        Body(
            Disclaimers.HIJRI_EN
        )
        Spacer(Modifier.height(8.dp))
        // Same Arabic styling as the calculated-times block above.
        Text(
            Disclaimers.HIJRI_AR,
            color = Palette.sandTextDeep,
            fontSize = 15.sp,
            fontFamily = Amiri,
            textAlign = TextAlign.End,
            lineHeight = 26.sp,
            modifier = Modifier.fillMaxWidth()
        )

        Heading("Open source & credits")
        // The credits are an inline literal, not a Disclaimers constant, so they appear only on
        // this screen.
        Body(
            "Prayer times: adhan (batoulapps, MIT). Sun & moon: Astronomy Engine (cosinekitty, MIT), vendored and built from source. Town gazetteer: GeoNames (geonames.org), licensed CC-BY 4.0 — cities5000, modified into a bundled offline database. Crescent-visibility science: Yallop (1997), Odeh (2004). Fonts: Reem Kufi, Amiri, Fraunces, Manrope (SIL OFL). Sakan is dedicated as a \u1E63adaqah jāriyah. و الله أعلم."
        )
        // The bottom spacer adds space after the last paragraph, beyond the navigation-bar inset,
        // when the page is scrolled to its end.
        Spacer(Modifier.height(32.dp))
    }
}
