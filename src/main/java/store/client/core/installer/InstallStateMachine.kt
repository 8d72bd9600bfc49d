/*
 * Computes an install's next state from its current state, an incoming event and the game's facts.
 * It also maps a persisted state to a point where work can restart after the process comes back.
 * Both functions are pure, so the caller keeps the returned state and feeds it into the next call.
 * A typical path runs Queued, Downloading, Verifying, then Installing or AwaitingPermission, and
 * ends in Installed, InstalledElsewhere or Failed. Cancel and fact changes in settled states fall
 * back to baselineState for the given facts.
 */
package store.client.core.installer

/**
 * Pure reducer for [InstallState]: a function of `(state, event, facts)`.
 *
 * Events that don't apply to the current state are ignored (the state is left unchanged).
 */
object InstallStateMachine {

    fun reduce(state: InstallState, event: InstallEventIn, facts: GameFacts): InstallState = when (event) {
        // Start is ignored in every in-flight and settled state except Failed, so a repeated
        // request does not restart work already under way.
        InstallEventIn.StartRequested -> when (state) {
            is InstallState.NotInstalled, is InstallState.UpdateAvailable -> InstallState.Queued
            is InstallState.Failed -> if (state.step == FailedStep.Install) {
                // The install step failed; retry by verifying the downloaded file again.
                InstallState.Verifying
            } else {
                // The download or verification failed; queue the download again.
                InstallState.Queued
            }
            else -> state
        }
        // Byte counts start at zero until the first DownloadProgress replaces them.
        InstallEventIn.DownloadStarted -> when (state) {
            is InstallState.Queued -> InstallState.Downloading(downloadedBytes = 0, totalBytes = 0)
            else -> state
        }
        is InstallEventIn.DownloadProgress -> when (state) {
            is InstallState.Downloading, is InstallState.Queued ->
                InstallState.Downloading(event.downloadedBytes, event.totalBytes)
            else -> state
        }
        // Pausing keeps the byte counts: Downloading(40, 100) becomes Paused(40, 100). A pause
        // while still Queued is ignored.
        InstallEventIn.PauseRequested -> when (state) {
            is InstallState.Downloading -> InstallState.Paused(state.downloadedBytes, state.totalBytes)
            else -> state
        }
        // Resume returns to Queued rather than Downloading, so the download has to move on again
        // through DownloadStarted or DownloadProgress.
        InstallEventIn.ResumeRequested -> when (state) {
            is InstallState.Paused -> InstallState.Queued
            else -> state
        }
        // Cancel only applies before verification begins; from Verifying onward it is ignored.
        InstallEventIn.CancelRequested -> when (state) {
            is InstallState.Queued, is InstallState.Downloading, is InstallState.Paused ->
                baselineState(facts)
            else -> state
        }
        // Progress and completion are also accepted from Queued, so a download that reports before
        // DownloadStarted is not dropped.
        InstallEventIn.DownloadCompleted -> when (state) {
            is InstallState.Downloading, is InstallState.Queued -> InstallState.Verifying
            else -> state
        }
        is InstallEventIn.DownloadFailed -> when (state) {
            is InstallState.Queued, is InstallState.Downloading ->
                InstallState.Failed(event.failure, FailedStep.Download)
            else -> state
        }
        is InstallEventIn.Verified -> when (state) {
            is InstallState.Verifying ->
                if (event.permissionGranted) InstallState.Installing else InstallState.AwaitingPermission
            else -> state
        }
        is InstallEventIn.VerificationFailed -> when (state) {
            is InstallState.Verifying -> InstallState.Failed(event.failure, FailedStep.Verify)
            else -> state
        }
        is InstallEventIn.VerifiedInstalledElsewhere -> when (state) {
            is InstallState.Verifying -> InstallState.InstalledElsewhere(event.installedVersionCode)
            else -> state
        }
        // InstallSucceeded and InstallFailedEvent below also accept AwaitingPermission directly,
        // so this event is not required before a result.
        InstallEventIn.PermissionGranted -> when (state) {
            is InstallState.AwaitingPermission -> InstallState.Installing
            else -> state
        }
        is InstallEventIn.InstallSucceeded -> when (state) {
            is InstallState.Installing, is InstallState.AwaitingPermission ->
                InstallState.Installed(event.versionCode)
            else -> state
        }
        is InstallEventIn.InstallFailedEvent -> when (state) {
            is InstallState.Installing, is InstallState.AwaitingPermission ->
                InstallState.Failed(event.failure, FailedStep.Install)
            else -> state
        }
        is InstallEventIn.FactsChanged -> when (state) {
            // In-flight states ignore fact changes.
            is InstallState.Queued, is InstallState.Downloading, is InstallState.Paused,
            is InstallState.Verifying, is InstallState.AwaitingPermission,
            is InstallState.Installing -> state
            is InstallState.Failed -> if (
                event.facts.installedVersionCode != null && event.facts.installedCertMatches
            ) {
                // The game is installed with a matching certificate despite the failure.
                baselineState(event.facts)
            } else {
                // With no installed package, or one whose certificate differs, the failure stays
                // until StartRequested retries it.
                state
            }
            else -> baselineState(event.facts)
        }
    }

    /**
     * Maps a persisted state to a safe restart point: active downloads become paused and an
     * interrupted install is classified from the installed package facts.
     */
    fun recover(state: InstallState, facts: GameFacts): InstallState = when (state) {
        is InstallState.Queued -> InstallState.Paused(0, 0)
        is InstallState.Downloading -> InstallState.Paused(state.downloadedBytes, state.totalBytes)
        is InstallState.Paused, is InstallState.Verifying, is InstallState.Failed,
        is InstallState.AwaitingPermission -> state
        // Outcome of the install is unknown — classify it from the installed version instead
        // of assuming success.
        is InstallState.Installing -> {
            // An interrupted install can't be assumed finished, so it is classified from what is
            // actually installed.
            val installed = facts.installedVersionCode
            when {
                // Nothing installed means the install did not land, so the downloaded file is
                // verified again before installing.
                installed == null -> InstallState.Verifying
                // An older version is treated the same way. For example, installed 5 with latest 7
                // goes back to Verifying.
                installed < facts.latestVersionCode -> InstallState.Verifying
                // Up to date with a matching certificate counts as Installed; otherwise it becomes
                // InstalledElsewhere with that version.
                facts.installedCertMatches -> InstallState.Installed(installed)
                else -> InstallState.InstalledElsewhere(installed)
            }
        }
        else -> baselineState(facts)
    }
}
