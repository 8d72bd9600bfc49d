package store.client.core.data.library

/**
 * An installed game with its installed version and, if one is available,
 * its pending update.
 */
data class InstalledItem(
    val game: LibraryGame,
    val installedVersionName: String,
    val installedVersionCode: Long,
    val update: UpdateInfo?,
    val installedElsewhere: Boolean,
)
