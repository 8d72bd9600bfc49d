/*
 * Wraps a list of catalog entries in one serializable object with a packages field.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Serializable

@Serializable
data class CatalogPackages(val packages: List<CatalogPackage>)
