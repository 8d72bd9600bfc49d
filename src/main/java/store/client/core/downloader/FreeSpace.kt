/*
 * Supplies the available byte count through one method, so a lambda can implement it.
 */
package store.client.core.downloader

/** Reports available filesystem bytes. */
fun interface FreeSpace {
    fun freeBytes(): Long
}
