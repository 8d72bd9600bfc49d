/*
 * Holds one release's version, size, minimum SDK, publish date and change notes.
 */
package store.client.core.data.game

data class ReleaseModel(
    val versionCode: Long,
    val versionName: String,
    val sizeBytes: Long,
    val minSdk: Int,
    val publishedAt: JalaliDate,
    val whatsNew: List<String>,
)
