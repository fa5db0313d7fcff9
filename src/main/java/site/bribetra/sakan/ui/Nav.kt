/*
 * Chooses what the app shows from the view model's settings and today data: an empty box while
 * either is missing, onboarding until accepted, then a scaffold whose bottom bar switches between
 * tab screens. The selected tab and the about flag are held in composition state, so a click
 * recomposes only this routing and the chosen screen.
 */
package site.bribetra.sakan.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import site.bribetra.sakan.hilal.HilalEntry
import site.bribetra.sakan.ui.screens.AboutScreen
import site.bribetra.sakan.ui.screens.LocationsScreen
import site.bribetra.sakan.ui.screens.MoonScreen
import site.bribetra.sakan.ui.screens.OnboardingScreen
import site.bribetra.sakan.ui.screens.SettingsScreen
import site.bribetra.sakan.ui.screens.TodayScreen
import site.bribetra.sakan.ui.theme.Palette

/** Bottom-nav tabs shown. */
private val visibleTabs = Tab.entries.toList()

@Composable
fun SakanApp(vm: SakanViewModel) {
    val s = vm.settings
    val today = vm.today
    // Both values are read on every recomposition, so the real screens appear once both are
    // non-null.
    if (s == null || today == null) { Box(Modifier.fillMaxSize()); return }
    // Accepting calls setOnboarded, and once s.onboarded becomes true the flow moves on to the
    // tabs.
    if (!s.onboarded) { OnboardingScreen(onAccept = { vm.setOnboarded() }); return }

    var tab by remember { mutableStateOf(Tab.TODAY) }
    var showAbout by remember { mutableStateOf(false) }

    // About replaces the whole scaffold, bottom bar included. Back clears the flag, and the
    // remembered tab is shown again.
    if (showAbout) { AboutScreen(onBack = { showAbout = false }); return }

    Scaffold(
        containerColor = Palette.paper,
        bottomBar = {
            NavigationBar(containerColor = Palette.paper) {
                // One item is shown per Tab entry, in declaration order. A click sets tab, which
                // recomposes the content box below.
                visibleTabs.forEach { t ->
                    NavigationBarItem(
                        selected = tab == t,
                        onClick = { tab = t },
                        icon = { Icon(t.icon, t.label) },
                        label = { Text(t.label) },
                    )
                }
            }
        },
    ) { pad ->
        Box(Modifier.fillMaxSize().padding(pad)) {
            when (tab) {
                Tab.TODAY -> TodayScreen(today, vm.now, s.homeLayout, {})
                Tab.MOON -> MoonScreen(today = today)
                Tab.HILAL -> HilalEntry.Screen(location = s.activeLocation)
                // The callback passes both the location and whether to make it active straight to
                // vm.saveLocation.
                Tab.LOCATIONS -> LocationsScreen(s) { location, makeActive ->
                    vm.saveLocation(location, makeActive)
                }
                // onAbout sets showAbout, so the next composition returns early with AboutScreen.
                Tab.SETTINGS -> SettingsScreen(settings = s, vm = vm, onAbout = { showAbout = true })
                else -> Unit
            }
        }
    }
}
