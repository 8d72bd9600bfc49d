/*
 * Serializes the catalog package list to a JSON array string under one key in a private
 * SharedPreferences file, and parses it back field by field. save always replaces the whole stored
 * list, and load rebuilds it in the same order.
 */
package store.client.app.updates

import android.content.Context
import android.content.SharedPreferences

import org.json.JSONArray
import org.json.JSONObject

import store.client.core.data.updates.CatalogPackage
import store.client.core.data.updates.CatalogPackagesCache

/**
 * Persists the last-seen catalog package list as JSON. A missing or unreadable blob loads as empty.
 */
class PrefsCatalogPackagesCache(context: Context) : CatalogPackagesCache {

    private val prefs =
        context.applicationContext.getSharedPreferences("catalog_packages", Context.MODE_PRIVATE)

    override fun load(): List<CatalogPackage> {
        // Any parse error, missing field or wrong type discards the entire list rather than
        // returning the entries read so far.
        return runCatching {
            // This return leaves load itself, since runCatching is inline.
            val raw = prefs.getString(KEY, null) ?: return emptyList()
            val array = JSONArray(raw)
            List(array.length()) { i ->
                val obj = array.getJSONObject(i)
                CatalogPackage(
                    gameId = obj.getString("gameId"),
                    packageName = obj.getString("packageName"),
                    slug = obj.getString("slug"),
                    title = obj.getString("title"),
                    iconUrl = obj.getString("iconUrl"),
                    iconColor = obj.getString("iconColor"),
                    versionName = obj.getString("versionName"),
                    versionCode = obj.getLong("versionCode"),
                    rating = if (obj.isNull("rating")) null else obj.getDouble("rating"),
                )
            }
        }.getOrDefault(emptyList())
    }

    override fun save(packages: List<CatalogPackage>) {
        val array = JSONArray()
        packages.forEach {
            array.put(
                JSONObject()
                    .put("gameId", it.gameId)
                    .put("packageName", it.packageName)
                    .put("slug", it.slug)
                    .put("title", it.title)
                    .put("iconUrl", it.iconUrl)
                    .put("iconColor", it.iconColor)
                    .put("versionName", it.versionName)
                    .put("versionCode", it.versionCode)
                    .put("rating", it.rating ?: JSONObject.NULL),
            )
        }
        // apply() updates the in-memory prefs at once and writes to disk later.
        prefs.edit().putString(KEY, array.toString()).apply()
    }

    private companion object { const val KEY = "list_v2" }
}
