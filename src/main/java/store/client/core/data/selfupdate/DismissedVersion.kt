/*
 * Reads and writes one stored version code; set replaces the earlier value.
 */
package store.client.core.data.selfupdate

internal interface DismissedVersion {
    fun get(): Long

    fun set(versionCode: Long)
}
