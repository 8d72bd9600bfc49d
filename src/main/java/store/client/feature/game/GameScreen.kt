/*
 * Connects the game view model to the stateless GameContent composable: it holds the state
 * subscription and the refresh binding, and passes every caller-supplied callback and composable
 * slot through unchanged.
 */
package store.client.feature.game

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import store.client.core.data.game.GameDetailModel

// Screen entry point of the game feature: collects the view model's state and hands it,
// together with a refresh action, to GameContent.
@Composable
fun GameScreen(
    viewModel: GameViewModel,
    modifier: Modifier = Modifier,
    onOpenGame: (String) -> Unit = {},
    onShare: (GameDetailModel) -> Unit = {},
    onPlayVideo: (String) -> Unit = {},
    installButton: @Composable (GameDetailModel) -> Unit = {},
    reviews: @Composable (GameDetailModel) -> Unit = {},
    isFavorite: (GameDetailModel) -> Boolean = { it.isFavorite },
    onToggleFavorite: (GameDetailModel) -> Unit = {},
) {
    // Reading through the delegate makes this composable recompose whenever the state flow emits,
    // so GameContent always gets the latest snapshot.
    val state by viewModel.state.collectAsState()
    // The bound reference lets GameContent trigger a reload without holding the view model itself.
    GameContent(
        state = state,
        modifier = modifier,
        refresh = viewModel::refresh,
        onOpenGame = onOpenGame,
        onShare = onShare,
        onPlayVideo = onPlayVideo,
        installButton = installButton,
        reviews = reviews,
        isFavorite = isFavorite,
        onToggleFavorite = onToggleFavorite,
    )
}
