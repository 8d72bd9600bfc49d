/*
 * Holds one available app update's details as an immutable value.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization accepts input without whatsNew and fills in null.
 */
@Serializable
data class AvailableUpdate(
    val packageName: String,
    val slug: String,
    val title: String,
    val icon: GameSummaryIcon,
    val versionCode: Int,
    val versionName: String,
    val sizeBytes: Int,
    val targetSdk: Int,
    val whatsNew: String? = null,
)
