package store.client.core.data.updates

/**
 * Supplies the storefront-catalog games that are installed right now.
 */
interface InstalledGamesSource {
    /**
     * Resolves the catalog-installed games to check. Takes no package list: the source discovers
     * the candidates itself.
     */
    suspend fun installedCatalogGames(): List<InstalledCatalogGame>
}
