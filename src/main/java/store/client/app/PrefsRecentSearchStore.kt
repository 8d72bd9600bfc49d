/*
 * Keeps recent search queries in private SharedPreferences as a single newline-joined string and
 * splits it back into a list on load.
 */
package store.client.app

import android.content.Context
import store.client.core.data.search.RecentSearchStore

/** Persistência local das buscas recentes em SharedPreferences. */
internal class PrefsRecentSearchStore(
    context: Context,
) : RecentSearchStore {
    private val prefs = context.getSharedPreferences("recent_searches", Context.MODE_PRIVATE)

    /**
     * A missing key becomes an empty string, and blank pieces are dropped, so saving an empty list
     * loads back as an empty list.
     */
    override fun load(): List<String> =
        prefs.getString(KEY_QUERIES, "").orEmpty().split('\n').filter { it.isNotBlank() }

    override fun save(queries: List<String>) {
        prefs.edit().putString(KEY_QUERIES, queries.joinToString("\n")).apply()
    }

    private companion object {
        const val KEY_QUERIES = "queries"
    }
}
