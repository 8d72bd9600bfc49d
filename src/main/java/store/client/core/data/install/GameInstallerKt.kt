/*
 * Turns download failures into install failures: storage-full and hash-mismatch map to their
 * install counterparts, and every other download failure becomes a network failure.
 */
@file:JvmName("GameInstallerKt")

package store.client.core.data.install

import store.client.core.downloader.DownloadFailure
import store.client.core.installer.InstallFailure

/** Maps a download failure onto the matching install failure. */
internal fun DownloadFailure.toInstallFailure(): InstallFailure = when (this) {
    DownloadFailure.StorageFull -> InstallFailure.InsufficientStorage
    DownloadFailure.HashMismatch -> InstallFailure.HashMismatch
    else -> InstallFailure.Network
}
