/*
 * Outcome of ApkVerifier: the file may be installed, is rejected for a reason, or the package is
 * already installed with signers outside the allow-list.
 */
package store.client.core.installer

sealed interface Verification {
    data object Verified : Verification
    data class Rejected(val failure: InstallFailure) : Verification
    data object InstalledElsewhere : Verification
}
