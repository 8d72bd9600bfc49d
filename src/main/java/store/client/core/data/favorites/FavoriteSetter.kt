/*
 * Stars or unstars one game by id, reporting a FavoriteResult.
 */
package store.client.core.data.favorites

/**
 * Authorized write of one favorite star.
 */
fun interface FavoriteSetter {
    suspend fun set(gameId: String, on: Boolean): FavoriteResult
}
