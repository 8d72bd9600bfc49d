/*
 * Converts an InstallState to and from one string: the state name, then its numbers or enum names,
 * joined by "|". Longs and enum names survive the trip, so decoding an encoded state gives back an
 * equal state.
 */
package store.client.core.installer

/**
 * Pipe-separated text codec for [InstallState]. [decode] returns null for
 * unknown or malformed text.
 */
object InstallStateCodec {
    /**
     * The `when` has no else branch, so a new InstallState subtype will not compile until it gets
     * a branch here, and decode needs a matching case too.
     */
    fun encode(state: InstallState): String = when (state) {
        InstallState.NotInstalled -> "NotInstalled"
        InstallState.Incompatible -> "Incompatible"
        InstallState.Queued -> "Queued"
        is InstallState.Downloading -> "Downloading|${state.downloadedBytes}|${state.totalBytes}"
        is InstallState.Paused -> "Paused|${state.downloadedBytes}|${state.totalBytes}"
        InstallState.Verifying -> "Verifying"
        InstallState.AwaitingPermission -> "AwaitingPermission"
        InstallState.Installing -> "Installing"
        is InstallState.Installed -> "Installed|${state.versionCode}"
        is InstallState.UpdateAvailable -> "UpdateAvailable|${state.installedVersionCode}|${state.latestVersionCode}"
        is InstallState.InstalledElsewhere -> "InstalledElsewhere|${state.versionCode}"
        is InstallState.Failed -> "Failed|${state.failure.name}|${state.step.name}"
    }

    /**
     * split always returns at least one element, so parts[0] is safe, and empty text falls through to
     * else and yields null.
     */
    fun decode(text: String): InstallState? {
        val parts = text.split("|")
        // A missing or non-numeric field gives null, and the `?: return null` at each call site
        // makes the whole decode return null. Extra trailing fields are ignored, so
        // "Installed|5|x" still decodes to Installed(5).
        fun long(i: Int) = parts.getOrNull(i)?.toLongOrNull()
        return when (parts[0]) {
            "NotInstalled" -> InstallState.NotInstalled
            "Incompatible" -> InstallState.Incompatible
            "Queued" -> InstallState.Queued
            "Downloading" -> InstallState.Downloading(long(1) ?: return null, long(2) ?: return null)
            "Paused" -> InstallState.Paused(long(1) ?: return null, long(2) ?: return null)
            "Verifying" -> InstallState.Verifying
            "AwaitingPermission" -> InstallState.AwaitingPermission
            "Installing" -> InstallState.Installing
            "Installed" -> InstallState.Installed(long(1) ?: return null)
            "UpdateAvailable" ->
                InstallState.UpdateAvailable(long(1) ?: return null, long(2) ?: return null)
            "InstalledElsewhere" -> InstallState.InstalledElsewhere(long(1) ?: return null)
            "Failed" -> {
                // Names are matched exactly and case-sensitively. An unknown name yields null
                // instead of the exception that valueOf would throw.
                val failure = InstallFailure.entries.firstOrNull { it.name == parts.getOrNull(1) }
                val step = FailedStep.entries.firstOrNull { it.name == parts.getOrNull(2) }
                if (failure != null && step != null) InstallState.Failed(failure, step) else null
            }
            else -> null
        }
    }
}
