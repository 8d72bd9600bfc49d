@file:JvmName("GameInstallSubjectKt")

package store.client.core.data.install

import store.client.core.data.game.GameDetailModel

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
