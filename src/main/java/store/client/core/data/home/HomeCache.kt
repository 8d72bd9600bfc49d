/*
 * Stores one home JSON string; a null load means no cached copy.
 */
package store.client.core.data.home

/** Persists the last successful home-screen JSON so it can render offline. */
interface HomeCache {
    fun load(): String?

    fun save(json: String)
}
