/*
 * Translates installer status codes into InstallFailure values in a single when-expression, where
 * several codes can share one result.
 */
package store.client.core.installer

import android.content.pm.PackageInstaller

/**
 * Pure mapping of a PackageInstaller status code to the [InstallFailure] taxonomy. Codes without a
 * definite cause (generic failure, blocked, timeout and anything unknown) map to
 * [InstallFailure.Unknown].
 */
fun mapInstallStatus(status: Int): InstallFailure = when (status) {
    PackageInstaller.STATUS_FAILURE_CONFLICT -> InstallFailure.Conflict
    PackageInstaller.STATUS_FAILURE_STORAGE -> InstallFailure.InsufficientStorage
    PackageInstaller.STATUS_FAILURE_INCOMPATIBLE -> InstallFailure.Incompatible
    // An invalid package is reported the same way as an incompatible one.
    PackageInstaller.STATUS_FAILURE_INVALID -> InstallFailure.Incompatible
    PackageInstaller.STATUS_FAILURE, PackageInstaller.STATUS_FAILURE_BLOCKED, PackageInstaller.STATUS_FAILURE_TIMEOUT ->
        InstallFailure.Unknown
    PackageInstaller.STATUS_FAILURE_ABORTED -> InstallFailure.UserCancelled
    else -> InstallFailure.Unknown
}
