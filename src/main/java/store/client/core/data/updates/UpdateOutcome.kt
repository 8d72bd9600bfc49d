package store.client.core.data.updates

import store.client.core.network.api.models.AvailableUpdate

/** Available updates plus the package names of games whose certificate no longer matches. */
data class UpdateOutcome(
    val updates: List<AvailableUpdate>,
    val certMismatch: Set<String>,
)
