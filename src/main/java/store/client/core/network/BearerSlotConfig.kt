/*
 * Holds the slot installBearerSlot gives the bearer plugin.
 */
package store.client.core.network

internal class BearerSlotConfig {
    var slot: BearerSlot = BearerSlot()
}
