package store.client.core.data.install

/**
 * The exact release an install acts on.
 */
data class GameTarget(
    val gameId: String,
    val slug: String,
    val packageName: String,
    val versionCode: Long,
)
