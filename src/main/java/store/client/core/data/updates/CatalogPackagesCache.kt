/*
 * Storage that CatalogPackageList saves after each fetch and loads on failure.
 */
package store.client.core.data.updates

/** Where the catalog lives while the network doesn't. */
interface CatalogPackagesCache {
    fun load(): List<CatalogPackage>
    fun save(packages: List<CatalogPackage>)
}
