package store.client.core.data.library

/** An available update: its version and size in bytes. */
data class UpdateInfo(
    val versionName: String,
    val versionCode: Long,
    val sizeBytes: Long,
)
