/*
 * Serializable support links: the three page strings are required, while email and telegram
 * default to null when omitted.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Serializable

@Serializable
data class ConfigSupportLinks(
    val faqPage: String,
    val termsPage: String,
    val privacyPage: String,
    val email: String? = null,
    val telegram: String? = null,
)
