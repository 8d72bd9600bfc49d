package store.client.core.data.updates

/**
 * One installed game eligible for an update check.
 *
 * [gameId] is the game id rendered as a string, matching [CatalogPackage.gameId].
 */
data class InstalledCatalogGame(
    val gameId: String,
    val packageName: String,
    val versionCode: Long,
    /** The fingerprint of the install certificate. */
    val certFingerprint: String,
    val versionName: String = "",
)
