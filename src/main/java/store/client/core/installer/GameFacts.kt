/*
 * Holds a game's compatibility, latest version code, and installed version and certificate state.
 */
package store.client.core.installer

data class GameFacts(
    val compatible: Boolean,
    val latestVersionCode: Long,
    val installedVersionCode: Long? = null,
    val installedCertMatches: Boolean = true,
)
