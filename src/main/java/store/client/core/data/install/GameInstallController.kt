/*
 * Runs installs as coroutines in the injected scope, keeping one job per game id in a concurrent
 * map and counting live jobs in a state flow. Both start and continueAfterPermission go through
 * launch, which does nothing while that game's job is still active. cancel stops the live job or,
 * without one, launches stored cleanup; pause marks the install pausing, then cancels. Install
 * progress comes from the state store, not from the jobs.
 */
package store.client.core.data.install

import android.content.Intent
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import store.client.core.installer.GameFacts
import store.client.core.installer.InstallState
import store.client.core.installer.InstallStateStore

/**
 * Owner of install jobs.
 *
 * Pause and cancel reach an install by id; cancel carries the facts it needs
 * for cleanup so it works even when nothing is live. Repeated starts for one
 * game never run parallel copies.
 */
class GameInstallController internal constructor(
    private val installer: GameInstaller,
    private val states: InstallStateStore,
    private val scope: CoroutineScope,
) {

    /**
     * Entries are replaced, never removed, so a finished job stays here until the next launch for
     * its id; every lookup therefore checks isActive.
     */
    private val jobs = ConcurrentHashMap<String, Job>()

    /** Number of install jobs running right now. */
    private val active = MutableStateFlow(0)
    val running: StateFlow<Int> = active.asStateFlow()

    /** Live state for one install. */
    fun observe(gameId: String): Flow<InstallState> = states.observe(gameId).map { it ?: InstallState.NotInstalled }

    fun start(
        target: GameTarget,
        facts: GameFacts,
        onUserAction: (Intent) -> Unit = {},
    ) {
        launch(target) { installer.install(target, facts, onUserAction) }
    }

    fun continueAfterPermission(
        target: GameTarget,
        facts: GameFacts,
        onUserAction: (Intent) -> Unit = {},
    ) {
        launch(target) { installer.continueAfterPermission(target, facts, onUserAction) }
    }

    /**
     * False both when no job was ever recorded and when the recorded job has finished.
     */
    fun isRunning(gameId: String): Boolean = jobs[gameId]?.isActive == true

    /**
     * Abandon an install.
     *
     * Cancels the live job when there is one; otherwise the stored install is
     * cleaned up directly.
     */
    fun cancel(gameId: String, facts: GameFacts) {
        val job = jobs[gameId]
        if (job != null && job.isActive) {
            job.cancel()
        } else {
            // Covers a missing or finished job; this cleanup coroutine is neither stored in jobs
            // nor counted in running.
            scope.launch { installer.cancelStored(gameId, facts) }
        }
    }

    /**
     * Stop a running install without erasing it; a no-op when no job is active.
     */
    fun pause(gameId: String) {
        val job = jobs[gameId] ?: return
        if (!job.isActive) return
        // Mark the install as pausing before its job is cancelled.
        installer.markPausing(gameId)
        job.cancel()
    }

    private fun launch(target: GameTarget, block: suspend () -> Unit) {
        if (jobs[target.gameId]?.isActive == true) return
        // Raised before the job starts and lowered in finally, so cancelled or failing jobs still
        // release their count: two games installing give 2, cancelling one gives 1.
        active.update { it + 1 }
        jobs[target.gameId] = scope.launch {
            try {
                block()
            } finally {
                active.update { it - 1 }
            }
        }
    }
}
