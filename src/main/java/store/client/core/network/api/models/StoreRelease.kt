/*
 * Holds one release's version, download location, hashes and update rules as a serializable
 * record.
 */
package store.client.core.network.api.models

import java.net.URI
import java.time.OffsetDateTime
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class StoreRelease(
    val versionCode: Int,
    val versionName: String,
    @Contextual
    val url: URI,
    val sizeBytes: Int,
    val sha256: String,
    val certFingerprint: String,
    val mandatory: Boolean,
    val minAllowedVersionCode: Int,
    @Contextual
    val publishedAt: OffsetDateTime,
    val releaseNotes: String? = null
)
