/*
 * Joins the catalog with the device's installed packages, giving game id, package name, installed
 * version and signer fingerprint for each catalog entry found locally.
 */
package store.client.core.data.updates

import store.client.core.installer.certFingerprint

/** Turns "which packages are on the device" into "which games, at which version, from which signer". */
class CatalogInstalledGames(
    private val catalog: CatalogPackageList,
    private val local: LocalPackages,
) : InstalledGamesSource {

    /**
     * Any failure from catalog.get() propagates; entries not installed are skipped.
     */
    override suspend fun installedCatalogGames(): List<InstalledCatalogGame> = catalog.get().mapNotNull { entry ->
        val pkg = local.read(entry.packageName) ?: return@mapNotNull null
        // Installed packages with no signer certificate are also dropped.
        val der = pkg.signerDer ?: return@mapNotNull null
        InstalledCatalogGame(
            entry.gameId,
            entry.packageName,
            pkg.versionCode,
            certFingerprint(der),
            pkg.versionName,
        )
    }
}
