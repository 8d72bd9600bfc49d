/*
 * Adapts the generated catalog client to CatalogPackagesApi. fetch passes every DeviceHeaders
 * field to getCatalogPackages, throws UpdateCheckException on failure, and maps each wire package
 * to a CatalogPackage.
 */
package store.client.core.data.updates

import store.client.core.network.api.apis.CatalogApi

/**
 * Real [CatalogPackagesApi]. It does not carry the catalog wire DTOs across the boundary: the
 * needed fields are projected into [CatalogPackage] here, so the DTO never leaks past the adapter.
 */
internal class GeneratedCatalogPackagesApi(private val api: CatalogApi) : CatalogPackagesApi {

    override suspend fun fetch(device: DeviceHeaders): List<CatalogPackage> {
        val response = api.getCatalogPackages(
            xStoreVersion = device.storeVersion,
            xAndroidApi = device.androidApi,
            xAbis = device.abis,
            xScreenDensity = device.screenDensity,
            xInstallId = device.installId,
        )
        // The check runs before body() is read, so a failed call carries its HTTP status to the
        // caller instead of producing a list.
        if (!response.success) throw UpdateCheckException(response.status)
        // Ids and icon URLs become strings. A package with a rating count of 0 gets a null average
        // even when the wire sends one, so count 0 with average 4.5 gives null.
        return response.body().packages.map { pkg ->
            CatalogPackage(
                gameId = pkg.gameId.toString(),
                packageName = pkg.packageName,
                slug = pkg.slug,
                title = pkg.title,
                iconUrl = pkg.icon.small.url.toString(),
                iconColor = pkg.icon.dominantColor,
                versionName = pkg.versionName,
                versionCode = pkg.versionCode.toLong(),
                // Only keep an average when the game has at least one rating.
                rating = if (pkg.rating.count > 0) pkg.rating.average?.toDouble() else null,
            )
        }
    }
}
