/*
 * Lets the library UI start or cancel a game download without knowing how it is done.
 */
package store.client.feature.library

import store.client.core.data.library.LibraryGame
import store.client.core.installer.GameFacts

interface DownloadControls {
    fun start(game: LibraryGame, versionCode: Long, facts: GameFacts)

    fun cancel(gameId: String, facts: GameFacts)
}
