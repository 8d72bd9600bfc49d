/*
 * Turns one game's stored install state into the state the screen shows, and turns taps into
 * controller calls. The shown state combines the controller's stored state with a refresh counter.
 * Each emission re-reads the installer facts and whether a worker is running, then maps them
 * through effective. perform reads fresh facts before each controller call. onResumed may continue
 * after a permission grant, then bumps the counter so the shown state is recomputed.
 */
package store.client.feature.install

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import store.client.core.data.install.GameFactsReader
import store.client.core.data.install.GameInstallController
import store.client.core.data.install.GameInstallSubject
import store.client.core.installer.InstallState
import store.client.core.installer.baselineState

/**
 * Per-game install view model.
 *
 * Maps taps to [GameInstallController] intents and derives the displayed state
 * from the controller's stored state and the installer facts. A small [refresh]
 * counter forces a re-read of the facts when the screen resumes.
 */
class GameInstallViewModel(
    private val controller: GameInstallController,
    private val factsReader: GameFactsReader,
    private val game: GameInstallSubject,
    private val permissionGranted: () -> Boolean,
) : ViewModel() {

    // Controller/state use the thin interface type; [game] stays for facts.
    private val target = game.toTarget()

    /**
     * Its value is ignored; each increment only makes combine emit again, so the facts and the
     * running flag are read anew.
     */
    private val refresh = MutableStateFlow(0)

    /**
     * Until the controller emits, the initial value is computed with no stored state, which always
     * yields the baseline from the facts. Upstream collection stops five seconds after the last
     * subscriber leaves.
     */
    val state: StateFlow<InstallState> =
        combine(controller.observe(target.gameId), refresh) { stored, _ ->
            effective(stored)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), effective(null))

    /**
     * Branch order matters: Downloading with no running worker is caught first, so the later
     * branch keeps Downloading only while a worker runs. For example, Downloading(40, 100) with no
     * worker shows Paused(40, 100).
     */
    private fun effective(stored: InstallState?): InstallState {
        val facts = factsReader.read(game)
        val running = controller.isRunning(target.gameId)
        return when {
            // A "Downloading" row with no running worker: surface the partial as resumable.
            stored is InstallState.Downloading && !running ->
                InstallState.Paused(stored.downloadedBytes, stored.totalBytes)

            // Never downloading: installer facts are truth.
            stored == null -> baselineState(facts)

            // Active phases only count while the worker is running.
            stored is InstallState.Queued || stored is InstallState.Verifying || stored is InstallState.Installing ->
                if (running) stored else baselineState(facts)

            // User-facing states are kept as stored.
            stored is InstallState.Paused ||
                stored is InstallState.Downloading ||
                stored is InstallState.AwaitingPermission ||
                stored is InstallState.Failed -> stored

            // Anything else falls back to the installer facts.
            else -> baselineState(facts)
        }
    }

    fun perform(
        tap: InstallTap,
        onUserAction: (Intent) -> Unit,
        openSettings: () -> Unit,
        launch: () -> Unit,
    ) {
        // Facts are read once per tap, so start and cancel act on the installer facts of that
        // moment.
        val facts = factsReader.read(game)
        when (tap) {
            InstallTap.Start, InstallTap.Resume -> controller.start(target, facts, onUserAction)
            InstallTap.Cancel -> controller.cancel(target.gameId, facts)
            InstallTap.Pause -> controller.pause(target.gameId)
            InstallTap.OpenPermissionSettings -> openSettings()
            InstallTap.Launch -> launch()
            InstallTap.None -> Unit
        }
    }

    /** Call on resume: re-read installer truth and, if permission was granted, continue. */
    fun onResumed(onUserAction: (Intent) -> Unit) {
        // This checks the last shown state, before the refresh below recomputes it.
        if (state.value is InstallState.AwaitingPermission && permissionGranted()) {
            controller.continueAfterPermission(target, factsReader.read(game), onUserAction)
        }
        // The counter is bumped after any continuation, so the new stored state and facts show up.
        refresh.value = refresh.value + 1
    }
}
