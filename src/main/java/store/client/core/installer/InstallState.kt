/*
 * Models every state a game can be in as a sealed set, with singleton objects for states that
 * carry no data and data classes for those holding byte counts, version codes or a failure.
 * Because the hierarchy is sealed, a `when` over it can be exhaustive without an else branch, and
 * InstallStateCodec.encode relies on that.
 */
package store.client.core.installer

/**
 * The per-game install state: one [InstallState] per game. Detection states
 * come from [baselineState]; the others describe the download, verify and
 * install steps.
 */
sealed interface InstallState {

    /** Detection: the game is not installed and is compatible with this device. */
    data object NotInstalled : InstallState

    /** Detection: the game is not installed and cannot run on this device. */
    data object Incompatible : InstallState

    /** Queued; no bytes moving. */
    data object Queued : InstallState

    /**
     * Progress in bytes; the codec writes both counts, so 512 of 2048 becomes
     * "Downloading|512|2048".
     */
    data class Downloading(
        val downloadedBytes: Long,
        val totalBytes: Long,
    ) : InstallState

    /** Download stopped; carries the progress reached so far. */
    data class Paused(
        val downloadedBytes: Long,
        val totalBytes: Long,
    ) : InstallState

    data object Verifying : InstallState

    /** The OS confirmation prompt is showing. */
    data object AwaitingPermission : InstallState

    data object Installing : InstallState

    /**
     * baselineState yields this when the certificate matches and no update applies.
     */
    data class Installed(val versionCode: Long) : InstallState

    /**
     * baselineState builds this only when the installed code is below the latest and the game is
     * compatible.
     */
    data class UpdateAvailable(
        val installedVersionCode: Long,
        val latestVersionCode: Long,
    ) : InstallState

    /** An installed build whose signing certificate does not match ours. */
    data class InstalledElsewhere(val versionCode: Long) : InstallState

    /** A step failed: the typed [failure] and the [step] it happened at. */
    data class Failed(
        val failure: InstallFailure,
        val step: FailedStep,
    ) : InstallState
}

/*
 * Derives a game's detection-time InstallState from its GameFacts alone, with no download or
 * install progress involved.
 */
/**
 * Detection baseline. `null` installedVersionCode = not installed (an
 * incompatible not-installed game is [InstallState.Incompatible]); otherwise
 * the cert decides whether the build is ours, and an installed build with a
 * newer version is [InstallState.UpdateAvailable] only when
 * [GameFacts.compatible].
 */
fun baselineState(facts: GameFacts): InstallState {
    val installed = facts.installedVersionCode
    return when {
        installed == null ->
            if (facts.compatible) InstallState.NotInstalled else InstallState.Incompatible
        // The certificate is checked before the versions, so a foreign build is InstalledElsewhere
        // even when it is older than the latest.
        !facts.installedCertMatches -> InstallState.InstalledElsewhere(installed)
        // Installed 3 and latest 5 on a compatible device gives UpdateAvailable(3, 5). If the game
        // is incompatible, or the installed code is 5 or 6, the result is Installed.
        installed < facts.latestVersionCode && facts.compatible ->
            InstallState.UpdateAvailable(installed, facts.latestVersionCode)
        else -> InstallState.Installed(installed)
    }
}
