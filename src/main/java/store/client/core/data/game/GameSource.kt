/*
 * Declares suspending loads, by slug, of a game's detail and of its similar games; each can fail
 * with UpdateCheckException.
 */
package store.client.core.data.game

import store.client.core.data.home.GameCardModel
import store.client.core.data.updates.UpdateCheckException

/**
 * Loads a game's detail and similar games.
 */
interface GameSource {
    @Throws(UpdateCheckException::class)
    suspend fun load(slug: String): GameDetailModel

    @Throws(UpdateCheckException::class)
    suspend fun similar(slug: String): List<GameCardModel>
}
