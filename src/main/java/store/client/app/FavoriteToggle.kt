/*
 * Sends a favorite change for the game to the favorites repository and puts the local mark back to
 * its previous state when the server does not confirm it.
 */
package store.client.app

import androidx.compose.runtime.snapshots.SnapshotStateMap
import java.util.concurrent.CancellationException
import store.client.core.data.favorites.FavoriteResult
import store.client.core.data.game.GameDetailModel

/**
 * Favorita/desfavorita no servidor; se a operação não for confirmada,
 * desfaz a marca local.
 */
internal suspend fun toggleFavorite(
    app: StoreApp,
    game: GameDetailModel,
    on: Boolean,
    favoriteMarks: SnapshotStateMap<String, Boolean>,
) {
    val outcome =
        try {
            app.favoritesRepository.set(game.id, on)
        } catch (ex: CancellationException) {
            // Rethrown so that coroutine cancellation propagates instead of counting as a failed
            // request.
            throw ex
        } catch (ex: Exception) {
            null
        }
    // A thrown error gives null, so any outcome other than Done restores the mark to the opposite
    // of on.
    if (outcome != FavoriteResult.Done) favoriteMarks[game.id] = !on
}
