/*
 * Closed set of inputs for the install flow: user requests, download, verification and install
 * outcomes, and fact changes. Some cases carry the data that goes with them.
 */
package store.client.core.installer

sealed interface InstallEventIn {
    data class FactsChanged(val facts: GameFacts) : InstallEventIn
    data object StartRequested : InstallEventIn
    data object CancelRequested : InstallEventIn
    data object PauseRequested : InstallEventIn
    data object ResumeRequested : InstallEventIn
    data object DownloadStarted : InstallEventIn
    /**
     * Both counts are in bytes, and nothing here checks that downloadedBytes stays within
     * totalBytes.
     */
    data class DownloadProgress(val downloadedBytes: Long, val totalBytes: Long) : InstallEventIn
    /**
     * Reports a passed verification together with whether the install permission was already held
     * at that moment.
     */
    data class Verified(val permissionGranted: Boolean) : InstallEventIn
    data object PermissionGranted : InstallEventIn
    data class InstallSucceeded(val versionCode: Long) : InstallEventIn
    data class InstallFailedEvent(val failure: InstallFailure) : InstallEventIn
    data class DownloadFailed(val failure: InstallFailure) : InstallEventIn
    data class VerificationFailed(val failure: InstallFailure) : InstallEventIn
    data class VerifiedInstalledElsewhere(val installedVersionCode: Long) : InstallEventIn
    data object DownloadCompleted : InstallEventIn
}
