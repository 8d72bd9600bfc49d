/*
 * Library view of a catalog game. It converts to an install target, which by default uses the
 * catalog's latest version.
 */
package store.client.core.data.library

import store.client.core.data.install.GameTarget

/**
 * A game as the library sees it, built from its catalog record.
 */
data class LibraryGame(
    val gameId: String,
    val slug: String,
    val packageName: String,
    val title: String,
    val iconUrl: String,
    val iconColor: String,
    val rating: Double?,
    /** The catalog's current version. */
    val latestVersionCode: Long,
    val latestVersionName: String,
) {
    /**
     * Passing an older versionCode targets that version and keeps the same gameId, slug and
     * packageName.
     */
    fun toTarget(versionCode: Long = latestVersionCode) =
        GameTarget(gameId, slug, packageName, versionCode)
}
