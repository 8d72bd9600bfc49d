/*
 * Stores two unrelated self-update values in one private SharedPreferences file: the raw release
 * JSON behind SelfUpdateCache and the dismissed version code behind DismissedVersion. Writes use
 * apply(), so later reads see them at once while the disk write finishes in the background.
 */
package store.client.app.selfupdate

import android.content.Context
import android.content.SharedPreferences

import store.client.core.data.selfupdate.DismissedVersion
import store.client.core.data.selfupdate.SelfUpdateCache

/** Persists the cached self-update release JSON and the dismissed version code in plain prefs. */
class SelfUpdateStorage(context: Context) : SelfUpdateCache, DismissedVersion {

    private val prefs =
        context.applicationContext.getSharedPreferences("self_update", Context.MODE_PRIVATE)

    override fun load(): String? = prefs.getString(KEY_RELEASE, null)

    override fun save(json: String) {
        prefs.edit().putString(KEY_RELEASE, json).apply()
    }

    /**
     * Returns 0 when nothing was ever dismissed.
     */
    override fun get(): Long = prefs.getLong(KEY_DISMISSED, 0L)

    override fun set(versionCode: Long) {
        prefs.edit().putLong(KEY_DISMISSED, versionCode).apply()
    }

    private companion object {
        const val KEY_RELEASE = "release"
        const val KEY_DISMISSED = "dismissed"
    }
}
