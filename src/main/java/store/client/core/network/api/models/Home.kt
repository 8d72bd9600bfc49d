/*
 * Wraps an ordered list of HomeSection values in one kotlinx.serialization object.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Serializable

/**
 * The sections field has no default, so decoding fails without it.
 */
@Serializable
data class Home(
    val sections: List<HomeSection>
)
