package site.bribetra.sakan.hilal

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import site.bribetra.sakan.data.SavedLocation

/** The Hilal tab: the Shahada Gate until the user has declared or left it, then the report form. */
object HilalEntry {
    @Composable
    fun Screen(location: SavedLocation) {
        val ctx = LocalContext.current
        // Read from preferences on entry; remember keeps it while the tab stays in composition.
        var declared by remember { mutableStateOf(HilalGate.declared(ctx)) }
        // Saveable, so leaving the gate survives rotation.
        var leftGate by rememberSaveable { mutableStateOf(false) }
        // Reports queued while offline are sent again each time the tab opens.
        LaunchedEffect(Unit) { withContext(Dispatchers.IO) { runCatching { HilalReporter.flush(ctx) } } }

        // ReportScreen is told whether the user declared, so leaving the gate still reaches the
        // form.
        if (!declared && !leftGate) ShahadaGateScreen(onDone = { declared = true }, onBack = { leftGate = true })
        else ReportScreen(location, declared)
    }
}
