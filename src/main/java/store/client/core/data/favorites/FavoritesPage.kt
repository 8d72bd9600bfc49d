/*
 * Favorite game cards for one page, with the cursor for the next.
 */
package store.client.core.data.favorites

import store.client.core.data.home.GameCardModel

data class FavoritesPage(val items: List<GameCardModel>, val nextCursor: String?)
