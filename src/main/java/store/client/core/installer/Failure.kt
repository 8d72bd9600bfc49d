/*
 * Translates installer status codes into InstallFailure values in a single when-expression, where
 * several codes can share one result.
 */
package store.client.core.installer

/**
 * Pure mapping of a PackageInstaller status code to the [InstallFailure] taxonomy, using raw
 * values. Codes without a definite cause (generic failure, blocked, timeout and anything
 * unknown) map to [InstallFailure.Unknown].
 */
fun mapInstallStatus(status: Int): InstallFailure = when (status) {
    5 -> InstallFailure.Conflict // STATUS_FAILURE_CONFLICT
    6 -> InstallFailure.InsufficientStorage // STATUS_FAILURE_STORAGE
    7 -> InstallFailure.Incompatible // STATUS_FAILURE_INCOMPATIBLE
    // An invalid package is reported the same way as an incompatible one.
    4 -> InstallFailure.Incompatible // STATUS_FAILURE_INVALID
    // The timeout code refers to a file-private constant declared further down, which Kotlin
    // permits for top-level declarations.
    1, 2, STATUS_FAILURE_TIMEOUT -> InstallFailure.Unknown // STATUS_FAILURE, STATUS_FAILURE_BLOCKED
    3 -> InstallFailure.UserCancelled // STATUS_FAILURE_ABORTED
    else -> InstallFailure.Unknown
}

/** Raw value of PackageInstaller.STATUS_FAILURE_TIMEOUT. */
private const val STATUS_FAILURE_TIMEOUT = 8
