/*
 * Builds GameFacts for one game. It combines the game's server-side facts with what the device has
 * installed for that package name.
 */
package store.client.core.data.install

import store.client.core.data.updates.LocalPackages
import store.client.core.installer.GameFacts
import store.client.core.installer.certFingerprint
import store.client.core.installer.normalizeFingerprint

class GameFactsReader(
    private val local: LocalPackages,
) {
    fun read(game: GameInstallSubject): GameFacts {
        val installed = local.read(game.packageName)
        // A blank fingerprint counts as unknown. Any other value is normalized before it is
        // compared with the installed signer's fingerprint.
        val expectedFp = game.certFingerprint.takeIf { it.isNotBlank() }
            ?.let { normalizeFingerprint(it) }
        // Подпись сверяем, только если известны и подпись установленного пакета,
        // и ожидаемый отпечаток.
        val matches = installed?.signerDer == null || expectedFp == null ||
            certFingerprint(installed.signerDer) == expectedFp
        // If the package is not installed, installedVersionCode is null and matches is true,
        // because signerDer is then null.
        return GameFacts(
            compatible = game.compatible,
            latestVersionCode = game.versionCode,
            installedVersionCode = installed?.versionCode,
            installedCertMatches = matches,
        )
    }
}
