/*
 * Decides what fills the whole app screen at launch: a forced self-update screen, a maintenance
 * screen, a splash, or the normal shell. A maintenance check runs in a coroutine keyed by a retry
 * counter, and its result is held in the gate state. The self-update state is collected separately
 * and mapped to a forced-update state. A non-null forced state wins over the gate, so the update
 * screen shows even while the check is still loading. ForcedUpdate then launches the installer's
 * confirmation screen and restarts the update after the user returns from the permission settings.
 */
package store.client.app

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import store.client.core.data.selfupdate.SelfInstallState
import store.client.core.data.selfupdate.SelfUpdateUiState
import store.client.core.installer.InstallPermission
import store.client.feature.placeholder.ForcedUpdateState
import store.client.feature.placeholder.ForcedUpdateScreen
import store.client.feature.placeholder.MaintenanceScreen
import store.client.feature.placeholder.SplashScreen

/**
 * Upper bound on the maintenance check; once it runs out, the app opens instead of waiting.
 */
private const val CONFIG_TIMEOUT_MS = 4000L

/**
 * Routes by priority: a forced self-update (the whole screen) outranks maintenance,
 * which outranks the [AppShell].
 */
@Composable
fun AppGate() {
    val context = LocalContext.current
    val app = context.applicationContext as StoreApp
    // Retry counter that keys the maintenance check; bumping it reruns the check.
    var attempt by remember { mutableIntStateOf(0) }
    var gate by remember { mutableStateOf<Gate>(Gate.Loading) }

    // Maintenance only; the forced update comes from the self-update state below.
    // A failed or timed-out check opens the app.
    LaunchedEffect(attempt) {
        gate = try {
            val info = withTimeout(CONFIG_TIMEOUT_MS) { app.contentRepository.maintenance() }
            if (info != null) Gate.Maintenance(info.message) else Gate.Open
        } catch (e: CancellationException) {
            // Only a timeout is swallowed; any other cancellation, such as this composition
            // leaving, is rethrown so the coroutine stops.
            if (e !is TimeoutCancellationException) throw e
            // Best-effort gate: an exhausted timeout means "don't block the launch".
            Gate.Open
        } catch (e: Exception) {
            // Any other failure also opens the app, matching the best-effort rule.
            Gate.Open
        }
    }

    // The self-update flow owns the whole screen while the update is forced.
    val update by app.selfUpdate.state.collectAsState()
    // Only required updates produce a state; for example, a required Working with Downloading(40)
    // maps to Downloading(40), while an optional one maps to null and falls through to the gate.
    val forced: ForcedUpdateState? = when (val u = update) {
        is SelfUpdateUiState.Working -> if (!u.required) null else when (val p = u.progress) {
            SelfInstallState.NeedsPermission -> ForcedUpdateState.NeedsPermission
            is SelfInstallState.Downloading ->
                ForcedUpdateState.Downloading(p.percent)
            SelfInstallState.Verifying -> ForcedUpdateState.Verifying
            is SelfInstallState.Failed -> ForcedUpdateState.Failed
            // Every stage after verification shows as installing, including a pending user
            // confirmation, which ForcedUpdate raises separately.
            SelfInstallState.Succeeded,
            SelfInstallState.Installing,
            is SelfInstallState.NeedsUserAction -> ForcedUpdateState.Installing
        }
        is SelfUpdateUiState.Prompt -> if (u.required) ForcedUpdateState.Ready(u.release.sizeBytes) else null
        SelfUpdateUiState.Idle -> null
    }

    if (forced != null) {
        ForcedUpdate(forced, update)
    } else when (gate) {
        Gate.Loading -> SplashScreen(brandName = stringResource(R.string.brand_name_en))
        is Gate.Maintenance -> {
            // The cast is needed because gate is a delegated var, so the compiler cannot
            // smart-cast it.
            val message = (gate as Gate.Maintenance).message
            // Resetting to Loading first shows the splash while the check runs again.
            MaintenanceScreen(message = message, onRetry = { gate = Gate.Loading; attempt++ })
        }
        Gate.Open -> AppShell()
    }
}

/**
 * Drives the forced self-update screen. Its action opens the install-permission settings
 * while the grant is missing and otherwise starts the update; resuming with the grant
 * in place starts the update as well.
 */
@Composable
private fun ForcedUpdate(forced: ForcedUpdateState, update: SelfUpdateUiState) {
    val context = LocalContext.current
    val app = context.applicationContext as StoreApp
    // Null unless the update is in the Working state.
    val progress = (update as? SelfUpdateUiState.Working)?.progress

    // Raise the confirmation screen the installer asks the user for.
    LaunchedEffect(progress) {
        if (progress is SelfInstallState.NeedsUserAction) {
            // The new-task flag lets the start work from a context that is not an activity.
            context.startActivity(progress.confirmation.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    // Start the update on return from the permission screen once the grant is there.
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on forced so the observer captures the current state; onDispose removes it to avoid
    // stale observers.
    DisposableEffect(lifecycle, forced) {
        val observer = LifecycleEventObserver { _, event ->
            if (
                event == Lifecycle.Event.ON_RESUME &&
                forced == ForcedUpdateState.NeedsPermission &&
                InstallPermission.isGranted(context)
            ) {
                app.selfUpdate.start()
            }
        }
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }

    ForcedUpdateScreen(
        state = forced,
        onUpdate = {
            if (forced == ForcedUpdateState.NeedsPermission) {
                // While the grant is missing, the action opens the settings screen instead of
                // retrying.
                context.startActivity(InstallPermission.settingsIntent(context))
            } else {
                app.selfUpdate.start()
            }
        },
    )
}
