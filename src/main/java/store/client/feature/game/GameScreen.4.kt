/*
 * Renders the game detail page. GameScreen collects the view model's state in a lifecycle-aware
 * way and hands it, with view-model method references as callbacks, to GameScreenContent. Loaded
 * builds a single LazyColumn whose items depend on which segment tab is selected: the banner,
 * header and tab switch always come first, then either the reviews or the intro sections. Similar
 * renders the horizontally scrolling cards that open another game by slug.
 */
package store.client.feature.game

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import store.client.core.data.app.AppEntity
import store.client.core.data.app.GameIcon
import store.client.core.data.app.InnerPackage
import store.client.core.data.game.GameDetailModel
import store.client.core.data.game.ImageModel
import store.client.core.designsystem.components.ExpandableText
import store.client.core.designsystem.components.GamePosterCard
import store.client.core.designsystem.components.SectionTitle
import store.client.core.designsystem.components.TwoSegmentTab
import store.client.core.designsystem.theme.Spacing

/**
 * Game detail: scrolling poster/screenshot banner → identity header (install / wishlist / share) →
 * Intro / Reviews tab → description → screenshot strip → release info → similar games.
 */
@Composable
fun GameScreen(
    onBack: () -> Unit,
    onOpenGame: (slug: String) -> Unit,
    modifier: Modifier = Modifier,
    /** Opens the feedback (report-problem) flow — the Reviews tab's footer action. */
    onOpenFeedback: () -> Unit = {},
    viewModel: GameViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so state
    // updates pause while the screen is in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // isFavorite is passed as a lookup function rather than a value, so the favorite flag is read
    // per slug when the header composes.
    GameScreenContent(
        state = state,
        onBack = onBack,
        onRetry = viewModel::load,
        onOpenGame = onOpenGame,
        isFavorite = viewModel::isFavorite,
        onToggleFavorite = viewModel::toggleFavorite,
        onOpenFeedback = onOpenFeedback,
        modifier = modifier,
    )
}

/**
 * Builds the loaded page from a GameDetailModel plus the Content state, which also carries the
 * similar-games list. Each section is a keyed LazyColumn item so scroll position stays stable when
 * sections appear or disappear.
 */
@Composable
private fun Loaded(
    game: GameDetailModel,
    state: GameUiState.Content,
    padding: PaddingValues,
    onOpenGame: (String) -> Unit,
    installButton: @Composable (AppEntity, InnerPackage?, GameIcon?) -> Unit,
    onPlayVideo: (String) -> Unit,
    onShare: (GameDetailModel) -> Unit,
    isFavorite: (String) -> Boolean,
    onToggleFavorite: (GameDetailModel) -> Unit,
    onOpenFeedback: () -> Unit,
) {
    val pad = Modifier.padding(horizontal = Spacing.x4)
    // Intro / Reviews segment.
    val tab = rememberSaveable { mutableIntStateOf(0) }
    // Holds the image list and start index for the full-screen viewer; null means no viewer is
    // shown. It uses plain remember, so an open viewer is not restored after recreation, unlike
    // the tab index.
    var viewerState by remember { mutableStateOf<Pair<List<ImageModel>, Int>?>(null) }
    // The dialog is emitted outside the LazyColumn, and its dismiss callback clears the state back
    // to null.
    viewerState?.let { (images, start) ->
        ImageViewerDialog(images = images, startIndex = start, onDismiss = { viewerState = null })
    }

    // Closes over pad and onOpenFeedback, so the reviews branch only needs the game passed in.
    val reviews: @Composable (GameDetailModel) -> Unit = { g ->
        GameReviewsTab(reviews = g.reviews, onAddReview = onOpenFeedback, modifier = pad)
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(padding),
        contentPadding = PaddingValues(bottom = Spacing.x4),
        verticalArrangement = Arrangement.spacedBy(Spacing.x5),
    ) {
        // The banner item exists only when the game has a banner; otherwise the header becomes the
        // first item.
        game.banner?.let { banner ->
            item(key = "banner") {
                Box(modifier = pad) { GameHeroBanner(model = banner, trailerUrl = game.trailerUrl, onPlayVideo = onPlayVideo) }
            }
        }
        item(key = "header") {
            GameHeader(
                game = game,
                isFavorite = isFavorite(game.slug),
                onToggleFavorite = { onToggleFavorite(game) },
                onShare = { onShare(game) },
                installSlot = installButton,
                modifier = pad,
            )
        }
        item(key = "tabs") {
            TwoSegmentTab(
                labels = listOf(
                    stringResource(R.string.game_tab_intro),
                    stringResource(R.string.game_tab_reviews),
                ),
                selectedIndex = tab.intValue,
                onSelect = { tab.intValue = it },
                modifier = pad,
            )
        }
        // Only index 1 shows reviews; 0 or any other value falls to the intro branch.
        if (tab.intValue == 1) {
            item(key = "reviews") {
                Box(modifier = pad) { reviews(game) }
            }
        } else {
            item(key = "about") {
                Column {
                    SectionTitle(title = stringResource(R.string.game_about))
                    ExpandableText(
                        text = game.description,
                        readMoreLabel = stringResource(R.string.game_read_more),
                        modifier = pad,
                    )
                }
            }
            if (game.screenshots.isNotEmpty()) {
                // Tapping a screenshot stores the full list with the tapped index, so tapping the
                // third image sets index 2 and the viewer opens on that image.
                item(key = "screenshots") { ScreenshotStrip(game.screenshots, pad, onView = { i -> viewerState = game.screenshots to i }) }
            }
            item(key = "release") {
                Column { SectionTitle(title = stringResource(R.string.game_release_info)); ReleaseInfo(game, pad) }
            }
            // Similar games come from the UI state rather than the detail model, and the section
            // is skipped entirely when the list is empty.
            if (state.similar.isNotEmpty()) {
                item(key = "similar") {
                    Column { SectionTitle(title = stringResource(R.string.game_similar)); Similar(state.similar, onOpenGame, pad) }
                }
            }
        }
    }
}

@Composable
private fun Similar(items: List<store.client.core.data.game.GameCardModel>, onOpenGame: (String) -> Unit, modifier: Modifier) {
    LazyRow(
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = Spacing.x0),
        horizontalArrangement = Arrangement.spacedBy(Spacing.x3),
    ) {
        // Items are keyed by id, and Compose rejects duplicate keys in a lazy list, so ids must be
        // unique within the list.
        items(items, key = { it.id }) { similar ->
            GamePosterCard(
                title = similar.title,
                coverImageUrl = similar.coverImageUrl,
                onClick = { onOpenGame(similar.slug) },
                modifier = Modifier.width(156.dp),
            )
        }
    }
}
