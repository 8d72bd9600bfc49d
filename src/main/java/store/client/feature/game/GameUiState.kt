package store.client.feature.game

import store.client.core.data.game.GameDetailModel
import store.client.core.data.home.GameCardModel

/**
 * Screen-facing UI state for the game detail page: a single [Content] carries the loaded record
 * and the similar rail.
 */
sealed interface GameUiState {
    /** The initial fetch is in flight. */
    data object Loading : GameUiState

    /**
     * The game page. [similar] starts empty and is filled in once the similar load settles.
     */
    data class Content(
        val game: GameDetailModel,
        val similar: List<GameCardModel> = emptyList(),
    ) : GameUiState

    /** The game load failed. */
    data object Error : GameUiState
}
