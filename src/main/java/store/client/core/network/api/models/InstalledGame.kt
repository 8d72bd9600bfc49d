/*
 * Serializable record of an installed game's package name, version code and certificate
 * fingerprint.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Serializable

@Serializable
data class InstalledGame(
    val packageName: String,
    val versionCode: Int,
    val certFingerprint: String,
)
