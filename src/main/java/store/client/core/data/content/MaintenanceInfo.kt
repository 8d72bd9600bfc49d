package store.client.core.data.content

/** A maintenance notice: a message and an optional `until` value. */
data class MaintenanceInfo(val message: String, val until: String?)
