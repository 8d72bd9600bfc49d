/*
 * Renders the game detail screen from a GameUiState. GameScreen hands the state and its callbacks
 * to GameContent, which picks one of three views: a loading text, an error message with a retry
 * button, or the Loaded list. Loaded builds a single lazy column from the game: its media gallery,
 * header and install action, description, reviews and related games. The install button and
 * reviews are composable slots with default implementations. Favourite status is read through
 * isFavorite, so callers can supply a value other than the model's own flag. No state is kept
 * here; every action goes back out through a callback.
 */
package store.client.feature.game

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import store.client.core.data.game.GameDetailModel
import store.client.core.designsystem.components.SoftButton
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors

/**
 * Entry point that hands its state, modifier and content callbacks to GameContent, with the same
 * defaults.
 */
@Composable
fun GameScreen(
    state: GameUiState,
    modifier: Modifier = Modifier,
    viewModel: GameViewModel? = null,
    onBack: () -> Unit = {},
    onRetry: () -> Unit = {},
    onOpenGame: (String) -> Unit = {},
    onShare: (GameDetailModel) -> Unit = {},
    onPlayVideo: (String) -> Unit = {},
    installButton: @Composable (GameDetailModel) -> Unit = { GamePrimaryAction(it) },
    reviews: @Composable (GameDetailModel) -> Unit = { GameReviewsSection(it) },
    isFavorite: (GameDetailModel) -> Boolean = { it.isFavorite },
    onToggleFavorite: (GameDetailModel) -> Unit = {},
) {
    GameContent(
        state = state,
        modifier = modifier,
        onRetry = onRetry,
        onOpenGame = onOpenGame,
        onShare = onShare,
        onPlayVideo = onPlayVideo,
        installButton = installButton,
        reviews = reviews,
        isFavorite = isFavorite,
        onToggleFavorite = onToggleFavorite,
    )
}

// Draws the game screen body: a loading message, an error message with a retry button,
// or the loaded game.
@Composable
fun GameContent(
    state: GameUiState,
    modifier: Modifier = Modifier,
    onRetry: () -> Unit = {},
    onOpenGame: (String) -> Unit = {},
    onShare: (GameDetailModel) -> Unit = {},
    onPlayVideo: (String) -> Unit = {},
    installButton: @Composable (GameDetailModel) -> Unit = { GamePrimaryAction(it) },
    reviews: @Composable (GameDetailModel) -> Unit = { GameReviewsSection(it) },
    isFavorite: (GameDetailModel) -> Boolean = { it.isFavorite },
    onToggleFavorite: (GameDetailModel) -> Unit = {},
) {
    // The size and background are chained after the caller's modifier, so every state fills the
    // screen over the design background and the loading and error views can be centred with align.
    Box(modifier = modifier.fillMaxSize().background(DesignColors.background)) {
        when (state) {
            GameUiState.Loading -> Text(stringResource(R.string.game_loading), Modifier.align(Alignment.Center), DesignColors.text, style = StoreText.body)
            // The retry button only invokes onRetry; reloading the state is up to the caller.
            GameUiState.Error -> Column(Modifier.align(Alignment.Center), verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.CenterHorizontally) { Text(stringResource(R.string.game_error), color = DesignColors.text, style = StoreText.body); SoftButton(stringResource(R.string.game_retry), onRetry) }
            is GameUiState.Content -> Loaded(state, onOpenGame, onShare, onPlayVideo, installButton, reviews, isFavorite, onToggleFavorite)
        }
    }
}

@Composable
private fun Loaded(content: GameUiState.Content, onOpenGame: (String) -> Unit, onShare: (GameDetailModel) -> Unit, onPlayVideo: (String) -> Unit, installButton: @Composable (GameDetailModel) -> Unit, reviews: @Composable (GameDetailModel) -> Unit, isFavorite: (GameDetailModel) -> Boolean, onToggleFavorite: (GameDetailModel) -> Unit) {
    val game = content.game
    // Items are spaced 32dp apart, with 16dp of padding above the list and 140dp below it;
    // LazyColumn composes each item only when it scrolls into view.
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(top = 16.dp, bottom = 140.dp), verticalArrangement = Arrangement.spacedBy(32.dp)) {
        item {
            GameMediaGallery(game.media, onPlayVideo)
        }
        item {
            Column(Modifier.padding(horizontal = StorePadding)) {
                // isFavorite is evaluated during composition, so the header receives a plain
                // Boolean; the lambdas capture the game, so the header's callbacks take no
                // argument.
                GameHeader(
                    game = game,
                    isFavorite = isFavorite(game),
                    onToggleFavorite = { onToggleFavorite(game) },
                    onShare = { onShare(game) },
                )
                Spacer(Modifier.height(32.dp))
                // By default this slot draws GamePrimaryAction for the game.
                installButton(game)
            }
        }
        item { GameDescriptionSection(game) }
        item { reviews(game) }
        // Related games come from the Content state rather than from the game model, and tapping
        // one passes its string to onOpenGame.
        item { RelatedGamesSection(content.related, onOpenGame) }
    }
}
