/*
 * Stores self-update JSON as raw text; load may return null when nothing is cached.
 */
package store.client.core.data.selfupdate

/** Stores and loads cached self-update JSON. */
internal interface SelfUpdateCache {
    fun load(): String?
    fun save(json: String)
}
