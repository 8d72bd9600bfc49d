/*
 * Holds one game release's install facts; toTarget keeps only id, slug, package name and version
 * code, dropping compatibility, SDK, size and fingerprint.
 */
package store.client.core.data.install

import store.client.core.data.game.GameDetailModel

/** The install-relevant facts of a game. */
data class GameInstallSubject(
    val gameId: String,
    val slug: String,
    val packageName: String,
    val versionCode: Long,
    val compatible: Boolean,
    val minSdk: Int,
    val sizeBytes: Long,
    /** Signing certificate fingerprint; empty by default. */
    val certFingerprint: String = "",
) {
    fun toTarget(): GameTarget = GameTarget(gameId, slug, packageName, versionCode)
}

/** Projects game detail into the install subject. */
fun GameDetailModel.toSubject(): GameInstallSubject = GameInstallSubject(
    gameId = id,
    slug = slug,
    packageName = packageName,
    versionCode = release.versionCode,
    compatible = compatible,
    minSdk = release.minSdk,
    sizeBytes = release.sizeBytes,
    certFingerprint = certFingerprint,
)
