/*
 * Keeps the last home feed's JSON in a private file, so the home feed opens offline.
 */
package store.client.app.home

import android.content.Context
import java.io.File
import store.client.core.data.home.HomeCache

class FileHomeCache(context: Context) : HomeCache {
    private val file = File(context.filesDir, "home_feed.json")

    override fun load(): String? = file.takeIf { it.isFile }?.readText()

    override fun save(json: String) {
        file.writeText(json)
    }
}
