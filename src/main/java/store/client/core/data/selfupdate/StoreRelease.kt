package store.client.core.data.selfupdate

import kotlinx.serialization.Serializable

/**
 * The store's self-update manifest.
 */
@Serializable
data class StoreRelease(
    val versionCode: Long,
    val versionName: String,
    val url: String,
    val sizeBytes: Long,
    val sha256: String,
    val certFingerprint: String,
    val mandatory: Boolean,
    val minAllowedVersionCode: Long,
    val releaseNotes: String? = null,
)
