package site.bribetra.sakan

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.viewmodel.compose.viewModel
import site.bribetra.sakan.ui.SakanApp
import site.bribetra.sakan.ui.theme.SakanTheme

/** The app's start: the tabbed Compose app over the stored settings. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // viewModel() gives the activity-scoped SakanViewModel, so it outlives configuration
        // changes.
        setContent { SakanTheme { SakanApp(viewModel()) } }
    }
}
