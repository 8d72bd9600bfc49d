package store.client.core.data.updates

/** One installable app in the catalog. Joins a game to the Android package the installer targets. */
data class CatalogPackage(
    val gameId: String,
    val packageName: String,
    val slug: String = "",
    val title: String = "",
    val iconUrl: String = "",
    val iconColor: String = "#808080",
    val versionName: String = "",
    val versionCode: Long = 0,
    val rating: Double? = null,
)
