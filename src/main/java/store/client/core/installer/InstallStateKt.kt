/*
 * Derives a game's detection-time InstallState from its GameFacts alone, with no download or
 * install progress involved.
 */
@file:JvmName("InstallStateKt")

package store.client.core.installer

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
