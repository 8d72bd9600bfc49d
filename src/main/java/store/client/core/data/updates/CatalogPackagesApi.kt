/*
 * Network source that CatalogPackageList fetches the catalog from.
 */
package store.client.core.data.updates

/** Every catalog app we know how to install. */
interface CatalogPackagesApi {
    suspend fun fetch(device: DeviceHeaders): List<CatalogPackage>
}
