/*
 * Holds the Installed screen's items and derives the pending updates and their total size.
 */
package store.client.core.data.library

/**
 * The full Installed listing, with whether updates were actually checked.
 */
data class InstalledListing(
    val items: List<InstalledItem>,
    val updatesChecked: Boolean,
) {
    val updates: List<InstalledItem> get() = items.filter { it.update != null }
    /**
     * Adds sizes of pending updates only, so updates of 10 and 5 bytes give 15.
     */
    val updateBytes: Long get() = updates.sumOf { it.update?.sizeBytes ?: 0L }
}
