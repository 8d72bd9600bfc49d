/*
 * Runs a self-update as a cold flow of SelfInstallState values, emitted in order. It checks
 * install permission, downloads the release APK while reporting progress, and verifies it against
 * the release's hash, certificate fingerprint and the store's own package. It then relays
 * installer events as states. Any failed step emits Failed and ends the flow, so installation is
 * only reached after a Verified result.
 */
package store.client.core.data.selfupdate

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

import store.client.core.downloader.DownloadRequest
import store.client.core.downloader.DownloadState
import store.client.core.installer.ApkVerifier
import store.client.core.installer.InstallEvent
import store.client.core.installer.Verification

/**
 * Downloads the store's own APK, verifies it, then hands it to [ApkInstaller]
 * pointed at the store's *own* package.
 */
internal class SelfInstaller(
    private val downloader: ApkDownloader,
    private val verifier: ApkVerifier,
    private val installer: ApkInstaller,
    private val ownPackage: String,
    private val installPermissionGranted: () -> Boolean,
) {
    fun install(release: StoreRelease): Flow<SelfInstallState> = channelFlow {
        // Permission is checked first, so nothing is downloaded when installing would be refused.
        if (!installPermissionGranted()) {
            send(SelfInstallState.NeedsPermission)
            return@channelFlow
        }

        // The id and file name both come from versionCode, so versionCode 42 gives "store-42" and
        // "store-42.apk".
        val request = DownloadRequest(
            id = "store-${release.versionCode}",
            url = release.url,
            fileName = "store-${release.versionCode}.apk",
            sizeBytes = release.sizeBytes,
            sha256 = release.sha256,
        )

        send(SelfInstallState.Downloading(0))
        // Starts at 0 to match the state just sent, so the first progress update is only emitted
        // once the percent actually moves.
        var lastPercent = 0
        val done = downloader.download(request) { state ->
            if (state is DownloadState.Running && state.totalBytes > 0) {
                // Integer division truncates: 1536 of 2048 bytes gives 75. The totalBytes guard
                // above prevents division by zero.
                val percent = (state.downloadedBytes * 100 / state.totalBytes).toInt()
                if (percent != lastPercent) {
                    lastPercent = percent
                    // trySend does not suspend, so an update is dropped rather than awaited if the
                    // channel cannot accept it.
                    trySend(SelfInstallState.Downloading(percent))
                }
            }
        }

        // Any terminal state other than Completed or Failed is reported as "cancelled".
        if (done !is DownloadState.Completed) {
            if (done is DownloadState.Failed) {
                send(SelfInstallState.Failed(done.failure.reason))
            } else {
                send(SelfInstallState.Failed("cancelled"))
            }
            return@channelFlow
        }

        val file = done.file
        send(SelfInstallState.Verifying)
        val verification = verifier.verify(
            file = file,
            expectedSha256 = release.sha256,
            allowedCerts = listOf(release.certFingerprint),
            packageName = ownPackage,
        )
        when (verification) {
            is Verification.Rejected ->
                return@channelFlow send(SelfInstallState.Failed(verification.failure.name))
            Verification.Verified -> Unit
            // Reported as a certificate mismatch, just like a rejected check, so the install never
            // proceeds.
            Verification.InstalledElsewhere ->
                return@channelFlow send(SelfInstallState.Failed("CertificateMismatch"))
        }

        send(SelfInstallState.Installing)
        // Collecting suspends until the installer's flow ends, and each event becomes exactly one
        // state.
        installer.install(ownPackage, listOf(file)).collect { event ->
            when (event) {
                is InstallEvent.NeedsUserAction -> send(SelfInstallState.NeedsUserAction(event.confirmation))
                is InstallEvent.Succeeded -> send(SelfInstallState.Succeeded)
                is InstallEvent.Failed -> send(SelfInstallState.Failed(event.error.failure.name))
            }
        }
    }
}
