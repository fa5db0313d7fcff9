/*
 * Renders the stored calculation config and the home layout as radio lists, number fields and one
 * switch. Each control builds a changed copy of the current CalcConfig or picks a layout, and
 * hands it to the view model, which writes the store. The screen only shows the settings it was
 * passed, so a choice appears selected after the store emits and the caller recomposes with the
 * new value. Section, Option and NumberField are the shared building blocks for the titles, radio
 * rows and text fields.
 */
package site.bribetra.sakan.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import site.bribetra.sakan.data.AppSettings
import site.bribetra.sakan.data.HomeLayout
import site.bribetra.sakan.engine.CalcMethod
import site.bribetra.sakan.engine.HighLatRule
import site.bribetra.sakan.engine.Madhab
import site.bribetra.sakan.engine.PrayerName
import site.bribetra.sakan.ui.SakanViewModel
import site.bribetra.sakan.ui.theme.Manrope
import site.bribetra.sakan.ui.theme.Palette
import site.bribetra.sakan.ui.theme.ReemKufi

/** The stored calculation settings and the home layout; each change is stored at once. */
@Composable
fun SettingsScreen(settings: AppSettings, vm: SakanViewModel, onAbout: () -> Unit) {
    // Every callback below copies from c, so a change carries over all the other fields as they
    // were in this composition.
    val c = settings.config
    Column(
        Modifier.fillMaxSize().background(Palette.paper).verticalScroll(rememberScrollState())
            .statusBarsPadding().padding(horizontal = 20.dp),
    ) {
        Text("Settings", fontFamily = ReemKufi, fontSize = 22.sp, color = Palette.teal,
            modifier = Modifier.padding(vertical = 12.dp))

        Section("Calculation method")
        // One row per method, in enum order; the row whose method equals the stored one shows as
        // selected.
        CalcMethod.entries.forEach { m -> Option(displayMethodName(m), c.method == m) { vm.setConfig(c.copy(method = m)) } }
        Section("Asr shadow (madhab)")
        Madhab.entries.forEach { m -> Option(m.en, c.madhab == m) { vm.setConfig(c.copy(madhab = m)) } }
        Section("High-latitude rule")
        HighLatRule.entries.forEach { r -> Option(r.en, c.highLatRule == r) { vm.setConfig(c.copy(highLatRule = r)) } }

        // A blank angle field stores null, which the title describes as falling back to the
        // method's own angle.
        Section("Angles (blank = the method's own)")
        NumberField("Fajr angle (°)", c.fajrAngleOverride?.toString().orEmpty(), String::toDoubleOrNull) {
            vm.setConfig(c.copy(fajrAngleOverride = it))
        }
        NumberField("Isha angle (°)", c.ishaAngleOverride?.toString().orEmpty(), String::toDoubleOrNull) {
            vm.setConfig(c.copy(ishaAngleOverride = it))
        }
        // Unlike the angle fields, blank maps to 0 here, which the label names as off. Text that
        // is not a whole number, such as 2.5, stores nothing.
        NumberField("Isha fixed interval after Maghrib (min, 0 = off)", c.ishaIntervalMin.toString(), String::toIntOrNull) {
            vm.setConfig(c.copy(ishaIntervalMin = it ?: 0))
        }

        Section("Minute adjustments")
        // One field per prayer. A number puts that prayer into the adjustments map and blank
        // removes its key, so the map only holds adjusted prayers; e.g. typing -2 for Fajr stores
        // FAJR to -2.
        PrayerName.entries.forEach { p ->
            NumberField("${p.en} (± min)", c.methodAdjustmentsMin[p]?.toString().orEmpty(), String::toIntOrNull) { v ->
                vm.setConfig(c.copy(methodAdjustmentsMin = if (v == null) c.methodAdjustmentsMin - p else c.methodAdjustmentsMin + (p to v)))
            }
        }

        Section("Hijri date")
        // Blank stores an offset of 0 rather than null.
        NumberField("Hijri day offset", c.hijriDayOffset.toString(), String::toIntOrNull) {
            vm.setConfig(c.copy(hijriDayOffset = it ?: 0))
        }
        // The whole row is the toggle target. The Switch has no handler of its own, so a tap
        // anywhere on the row flips the stored flag.
        Row(
            Modifier.fillMaxWidth().toggleable(c.ummAlQuraRamadanIsha30) { vm.setConfig(c.copy(ummAlQuraRamadanIsha30 = it)) }
                .padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Umm al-Qura: Isha +30 min in Ramadan", fontFamily = Manrope, fontSize = 13.sp,
                color = Palette.sandTextDeep, modifier = Modifier.weight(1f))
            Switch(checked = c.ummAlQuraRamadanIsha30, onCheckedChange = null)
        }

        Section("Home layout")
        // Two fixed rows rather than HomeLayout.entries, each with its own wording for the layout
        // it selects.
        Option("Sky first", settings.homeLayout == HomeLayout.TRACK_FIRST) { vm.setHomeLayout(HomeLayout.TRACK_FIRST) }
        Option("Prayers first", settings.homeLayout == HomeLayout.PRAYER_FIRST) { vm.setHomeLayout(HomeLayout.PRAYER_FIRST) }

        // The tap is only passed to the caller through onAbout; this screen does not navigate.
        TextButton(onClick = onAbout, modifier = Modifier.padding(top = 12.dp)) {
            Text("Method & Evidence ›", color = Palette.terracotta, fontFamily = Manrope)
        }
        Spacer(Modifier.height(24.dp))
    }
}

@Composable
private fun Section(text: String) {
    Text(text, color = Palette.terracotta, fontFamily = Manrope, fontSize = 12.sp, fontWeight = FontWeight.Medium,
        modifier = Modifier.padding(top = 16.dp, bottom = 4.dp))
}

@Composable
private fun Option(label: String, selected: Boolean, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().selectable(selected, onClick = onClick), verticalAlignment = Alignment.CenterVertically) {
        // The button has no click handler of its own, so the row's selectable takes the tap and
        // the button's state follows selected.
        RadioButton(selected = selected, onClick = null, modifier = Modifier.padding(8.dp))
        Text(label, fontFamily = Manrope, fontSize = 13.sp, color = Palette.sandTextDeep)
    }
}

/** A number field: blank stores null, text that is not a number stores nothing. */
@Composable
private fun <T> NumberField(label: String, initial: String, parse: (String) -> T?, onValue: (T?) -> Unit) {
    // The text is remembered from the first composition only, so a later stored value does not
    // overwrite what the user typed, including text that did not parse.
    var text by remember { mutableStateOf(initial) }
    // Each keystroke is trimmed and parsed, so typing 16.5 stores 1.0 and then 16.0 on the way to
    // 16.5. Text like abc stays on screen, but onValue is not called.
    OutlinedTextField(
        value = text,
        onValueChange = { t -> text = t; if (t.isBlank()) onValue(null) else parse(t.trim())?.let(onValue) },
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
    )
}
