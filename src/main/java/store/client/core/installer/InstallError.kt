/*
 * Pairs an InstallFailure with its integer status and an optional message.
 */
package store.client.core.installer

data class InstallError(
    val failure: InstallFailure,
    val status: Int,
    val message: String?,
)
