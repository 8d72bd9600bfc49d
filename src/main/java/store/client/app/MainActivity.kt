/*
 * Entry activity whose onCreate enables edge-to-edge drawing, runs the update check on open and
 * records a store-open event. The event's first flag is true only on a fresh launch, when there is
 * no saved state. It then schedules a telemetry flush, starts a background self-update check and
 * finally sets StoreRoot as the Compose content.
 */
package store.client.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import store.client.app.telemetry.TelemetryScheduler
import store.client.app.updates.UpdateScheduler
import store.client.core.designsystem.theme.StoreTheme
import store.client.core.telemetry.Events

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        UpdateScheduler.checkOnOpen(this)
        (application as StoreApp).track(
            Events.storeOpen(savedInstanceState == null, false),
        )
        TelemetryScheduler.flushSoon(this)
        // Verificação de auto-update em segundo plano; qualquer falha é ignorada.
        lifecycleScope.launch {
            runCatching {
                (application as StoreApp).selfUpdate.check()
            }
        }
        setContent { StoreRoot() }
    }
}

/** The app's content: the store theme around the gate that opens the shell. */
@Composable
fun StoreRoot() {
    StoreTheme { AppGate() }
}
