/*
 * Drives one game from its stored install state through fetching a download plan, downloading,
 * verifying and installing its files. Each call builds a Run that holds the current InstallState,
 * and every step goes through apply, which reduces an event with InstallStateMachine and
 * immediately writes the result to InstallStateStore. The shared pausing set tells a pause apart
 * from a cancel: markPausing must be called before the install coroutine is cancelled.
 * continueAfterPermission resumes a stored run after the user grants install permission, using
 * files that were already downloaded.
 */
package store.client.core.data.install

import android.content.Intent
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import store.client.core.data.downloadFailedEvent
import store.client.core.data.installFailureEvent
import store.client.core.data.selfupdate.ApkDownloader
import store.client.core.data.selfupdate.ApkInstaller
import store.client.core.downloader.DownloadFailure
import store.client.core.downloader.DownloadRequest
import store.client.core.downloader.DownloadState
import store.client.core.installer.ApkVerifier
import store.client.core.installer.GameFacts
import store.client.core.installer.InstallEvent
import store.client.core.installer.InstallEventIn
import store.client.core.installer.InstallFailure
import store.client.core.installer.InstallState
import store.client.core.installer.InstallStateMachine
import store.client.core.installer.InstallStateStore
import store.client.core.installer.Verification
import store.client.core.telemetry.EventDraft
import store.client.core.telemetry.Events
import store.client.core.telemetry.VerifyFailedReason

class GameInstaller internal constructor(
    private val plans: DownloadPlanApi,
    private val downloader: ApkDownloader,
    private val verifier: ApkVerifier,
    private val installer: ApkInstaller,
    private val states: InstallStateStore,
    private val installPermissionGranted: () -> Boolean,
    private val completed: CompletedFiles,
    private val track: (EventDraft) -> Unit,
    private val nowMs: () -> Long = { System.currentTimeMillis() },
) {
    // Ids of games whose next cancellation counts as a pause; it is a concurrent set so
    // markPausing and the cancellation handler can run on different threads.
    private val pausing = ConcurrentHashMap.newKeySet<String>()

    // On cancellation the state writes run under NonCancellable so they still finish in the
    // cancelled coroutine, and the exception is then rethrown to the caller.
    suspend fun install(
        target: GameTarget,
        facts: GameFacts,
        onUserAction: (Intent) -> Unit = {},
    ) {
        val run = Run(target, facts, onUserAction)
        try {
            run.start()
        } catch (e: CancellationException) {
            // A cancellation marked as pause keeps the download resumable; anything else cancels it.
            withContext(NonCancellable) {
                // remove runs first, so the pause mark is used up even when the state is not
                // Downloading; that case is then recorded as a cancel.
                if (pausing.remove(target.gameId) && run.state is InstallState.Downloading) {
                    run.apply(InstallEventIn.PauseRequested)
                } else {
                    run.cancelled()
                }
            }
            throw e
        }
    }

    fun markPausing(gameId: String) {
        pausing.add(gameId)
    }

    // Applies CancelRequested directly to the persisted state when no Run is active; does nothing
    // if no state has been stored for the game.
    suspend fun cancelStored(gameId: String, facts: GameFacts) {
        val stored = states.get(gameId) ?: return
        val state = InstallStateMachine.reduce(stored, InstallEventIn.CancelRequested, facts)
        states.put(gameId, state)
    }

    suspend fun continueAfterPermission(
        target: GameTarget,
        facts: GameFacts,
        onUserAction: (Intent) -> Unit = {},
    ) {
        val run = Run(target, facts, onUserAction)
        val stored = states.get(target.gameId) ?: return
        run.state = stored
        run.apply(InstallEventIn.PermissionGranted)
        // Proceeds only if the machine moved to Installing after PermissionGranted.
        if (run.state !is InstallState.Installing) return
        // This path never downloads again: a failed plan fetch or any missing file ends as
        // InstallFailedEvent with InstallFailure.Unknown. A cancellation is passed on.
        val plan = runCatching { plans.plan(target.slug) }
            .onFailure { if (it is CancellationException) throw it }
            .getOrNull()
        val files = plan?.let { run.existingFiles(it) }
        if (files == null) {
            run.apply(InstallEventIn.InstallFailedEvent(InstallFailure.Unknown))
        } else {
            run.installFiles(files)
        }
    }

    private inner class Run(
        val target: GameTarget,
        val facts: GameFacts,
        val onUserAction: (Intent) -> Unit,
    ) {
        /**
         * Replaced by stored or derived state in start, or by the stored state in
         * continueAfterPermission, before any event is applied.
         */
        var state: InstallState = InstallState.NotInstalled
        /**
         * begin times the whole run for the install event, while phaseStart is reset at the start
         * of the download and verify phases.
         */
        private val begin = nowMs()
        private var phaseStart = begin

        suspend fun apply(event: InstallEventIn) {
            state = InstallStateMachine.reduce(state, event, facts)
            states.put(target.gameId, state)
        }

        suspend fun cancelled() {
            apply(InstallEventIn.CancelRequested)
        }

        suspend fun start() {
            // With nothing stored, the first state is derived from the facts through FactsChanged.
            // A stored state is recovered first: no run of this game is live here, so a stored
            // download or install was left by a run that ended (or a process that was killed).
            val current = states.get(target.gameId)?.let { InstallStateMachine.recover(it, facts) }
                ?: InstallStateMachine.reduce(
                    InstallState.NotInstalled,
                    InstallEventIn.FactsChanged(facts),
                    facts,
                )
            state = current
            // A paused game must be resumed before StartRequested can take effect.
            if (state is InstallState.Paused) apply(InstallEventIn.ResumeRequested)
            apply(InstallEventIn.StartRequested)
            // Queued means files must be downloaded and Verifying means they should already be on
            // disk; any other state ends the run here.
            if (state !is InstallState.Queued && state !is InstallState.Verifying) return

            // A plan fetch failure is reported as a Network download failure, while cancellation
            // is rethrown so install can treat it as a pause or cancel.
            val plan = try {
                plans.plan(target.slug)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                failDownload(DownloadFailure.Network)
                return
            }
            val files: List<File> = if (state is InstallState.Queued) {
                download(plan) ?: return
            } else {
                // Previously downloaded files are missing: queue and download again.
                existingFiles(plan) ?: run {
                    // Set directly, without the reducer, then persisted so the store matches.
                    state = InstallState.Queued
                    states.put(target.gameId, state)
                    download(plan) ?: return
                }
            }
            verify(plan, files)
        }

        /**
         * All or nothing: returns files in plan order, or null as soon as one is missing. The
         * order matters because verify pairs each file with plan.files by index.
         */
        fun existingFiles(plan: DownloadPlan): List<File>? {
            val files = ArrayList<File>(plan.files.size)
            for (f in plan.files) files.add(completed.find(f) ?: return null)
            return files
        }

        private suspend fun download(plan: DownloadPlan): List<File>? {
            apply(InstallEventIn.DownloadStarted)
            // done counts bytes of finished files so progress covers the whole plan; with files of
            // 100 and 300 bytes, 50 bytes into the second reports 150 of 400.
            val total = plan.files.sumOf { it.sizeBytes }
            track(Events.downloadStart(target.gameId, target.versionCode, total, false))
            phaseStart = nowMs()
            val files = ArrayList<File>()
            // After a refresh, later files are fetched from the fresh plan by the same index, so
            // the fresh plan must list files in the same order; done still uses sizes from the
            // original plan.
            var currentPlan = plan
            var done = 0L
            for (index in plan.files.indices) {
                // Files already completed are reused and counted toward done without any progress
                // event.
                val local = completed.find(plan.files[index])
                if (local != null) {
                    files.add(local)
                    done += plan.files[index].sizeBytes
                    continue
                }
                var result = fetch(currentPlan.files[index], done, total)
                // Expired download URLs are refreshed once with a new plan.
                if (result is DownloadState.Failed && result.failure == DownloadFailure.UrlExpired) {
                    val fresh = try {
                        plans.plan(target.slug)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        failDownload(DownloadFailure.Network)
                        return null
                    }
                    currentPlan = fresh
                    result = fetch(fresh.files[index], done, total)
                }
                when (result) {
                    is DownloadState.Completed -> {
                        files.add(result.file)
                        done += plan.files[index].sizeBytes
                    }
                    is DownloadState.Failed -> {
                        failDownload(result.failure)
                        return null
                    }
                    else -> {
                        failDownload(DownloadFailure.Network)
                        return null
                    }
                }
            }
            track(Events.downloadComplete(target.gameId, target.versionCode, nowMs() - phaseStart, 0))
            apply(InstallEventIn.DownloadCompleted)
            return files
        }

        private suspend fun fetch(file: PlanFile, before: Long, total: Long): DownloadState {
            // Includes the version code, so the same file name for a new version gets a separate
            // download id.
            val id = "${target.gameId}-${target.versionCode}-${file.fileName}"
            val request = DownloadRequest(
                id,
                file.url,
                file.fileName,
                file.sizeBytes,
                file.sha256,
            )
            // Running updates are applied while the file downloads, in order, offset by the bytes
            // before this file; distinctUntilChanged drops repeated counts. The scope waits for the
            // last of them before the result is returned.
            val progress = Channel<Long>(Channel.UNLIMITED)
            return coroutineScope {
                launch {
                    progress.consumeAsFlow().distinctUntilChanged().collect { bytes ->
                        apply(InstallEventIn.DownloadProgress(bytes, total))
                    }
                }
                downloader.download(request) { state ->
                    if (state is DownloadState.Running) progress.trySend(state.downloadedBytes + before)
                }.also { progress.close() }
            }
        }

        /**
         * Telemetry is sent before the state changes, and the download failure is mapped to an
         * InstallFailure for the state machine.
         */
        private suspend fun failDownload(failure: DownloadFailure) {
            track(downloadFailedEvent(target.gameId, target.versionCode, failure))
            apply(InstallEventIn.DownloadFailed(failure.toInstallFailure()))
        }

        /**
         * Checks each file against its own plan hash plus the plan's certificate fingerprints and
         * package name; the first verdict that is not Verified stops the loop.
         */
        private suspend fun verify(plan: DownloadPlan, files: List<File>) {
            phaseStart = nowMs()
            files.forEachIndexed { index, file ->
                val verdict = verifier.verify(
                    file,
                    plan.files[index].sha256,
                    plan.certFingerprints,
                    plan.packageName,
                )
                when (verdict) {
                    Verification.Verified -> Unit
                    is Verification.Rejected -> {
                        track(installFailureEvent(target.gameId, target.versionCode, verdict.failure))
                        apply(InstallEventIn.VerificationFailed(verdict.failure))
                        return
                    }
                    Verification.InstalledElsewhere -> {
                        track(
                            Events.verifyFailed(
                                target.gameId,
                                target.versionCode,
                                VerifyFailedReason.CertMismatch,
                            )
                        )
                        // Reported as a certificate mismatch in telemetry; the installed version
                        // is passed as 0 when facts have none.
                        apply(
                            InstallEventIn.VerifiedInstalledElsewhere(
                                facts.installedVersionCode ?: 0L,
                            )
                        )
                        return
                    }
                }
            }
            track(Events.verifyOk(target.gameId, target.versionCode, nowMs() - phaseStart))
            // Verified carries whether install permission is held; unless the state is now
            // Installing, the run stops and continueAfterPermission can pick it up from the store
            // later.
            apply(InstallEventIn.Verified(installPermissionGranted()))
            if (state !is InstallState.Installing) return
            installFiles(files)
        }

        /**
         * Collects the installer flow until it ends. A needed confirmation is handed to the
         * caller. In continueAfterPermission, begin is that Run's creation time, so the reported
         * duration excludes the earlier download.
         */
        suspend fun installFiles(files: List<File>) {
            installer.install(target.packageName, files).collect { event ->
                when (event) {
                    is InstallEvent.NeedsUserAction -> onUserAction(event.confirmation)
                    is InstallEvent.Succeeded -> {
                        track(Events.installSuccess(target.gameId, target.versionCode, nowMs() - begin))
                        apply(InstallEventIn.InstallSucceeded(target.versionCode))
                    }
                    is InstallEvent.Failed -> {
                        track(installFailureEvent(target.gameId, target.versionCode, event.error.failure))
                        apply(InstallEventIn.InstallFailedEvent(event.error.failure))
                    }
                }
            }
        }
    }
}

/*
 * Turns download failures into install failures: storage-full and hash-mismatch map to their
 * install counterparts, and every other download failure becomes a network failure.
 */
/** Maps a download failure onto the matching install failure. */
internal fun DownloadFailure.toInstallFailure(): InstallFailure = when (this) {
    DownloadFailure.StorageFull -> InstallFailure.InsufficientStorage
    DownloadFailure.HashMismatch -> InstallFailure.HashMismatch
    else -> InstallFailure.Network
}
