/*
 * Serializable remote store configuration: version bounds, feature flags, support links, genres
 * and optional maintenance.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Serializable

/**
 * maintenance has a null default, so payloads that omit it still decode.
 */
@Serializable data class Config(
    val minStoreVersionCode: Int,
    val latestStoreVersionCode: Int,
    val featureFlags: Map<String, Boolean>,
    val supportLinks: ConfigSupportLinks,
    val genres: List<GameSummaryGenresInner>,
    val maintenance: ConfigMaintenance? = null
)
