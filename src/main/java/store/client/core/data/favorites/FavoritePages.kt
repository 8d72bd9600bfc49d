/*
 * Returns one FavoritesPage per call, chosen by a nullable cursor string.
 */
package store.client.core.data.favorites

/** Authorized read of the signed-in favorites one page per call (null when not signed in). */
fun interface FavoritePages {
    suspend fun page(cursor: String?): FavoritesPage?
}
