package store.client.core.network.api.models

import kotlinx.serialization.Serializable

/**
 * Property names are the serialized field names, and every field lacks a default, so each must be
 * present when decoding.
 */
@Serializable
data class DownloadInfo(
    val packageName: String,
    val versionCode: Int,
    val versionName: String,
    val certFingerprints: List<String>,
    val artifacts: List<Artifact>,
    val totalSizeBytes: Int
)
