/*
 * Connects the game view model to the stateless GameContent composable: it holds the state
 * subscription and the refresh binding, and passes every caller-supplied callback and composable
 * slot through unchanged.
 */
package store.client.feature.game

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import store.client.core.data.game.GameDetailModel
import store.client.core.data.game.ImageModel
import store.client.core.data.game.androidVersionOf
import store.client.core.data.home.GameCardModel
import store.client.core.designsystem.components.GameBanner
import store.client.core.designsystem.components.GameIcon
import store.client.core.designsystem.components.InstallButton
import store.client.core.designsystem.components.RemoteImage
import store.client.core.designsystem.components.ScreenshotStrip
import store.client.core.designsystem.components.SectionTitle
import store.client.core.designsystem.components.SimilarGameCard
import store.client.core.designsystem.components.SoftButton
import store.client.core.designsystem.components.Tag
import store.client.core.designsystem.components.TwoSegmentTab
import store.client.core.designsystem.components.toBrush
import store.client.core.designsystem.icons.StoreIcons
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors
import store.client.core.designsystem.tokens.DesignGradients
import store.client.core.designsystem.tokens.DesignLayout
import store.client.core.designsystem.tokens.DesignSpacing
import store.client.core.designsystem.util.toPersianDigits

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
        onRetry = viewModel::refresh,
        onOpenGame = onOpenGame,
        onShare = onShare,
        onPlayVideo = onPlayVideo,
        installButton = installButton,
        reviews = reviews,
        isFavorite = isFavorite,
        onToggleFavorite = onToggleFavorite,
    )
}

/*
 * Stacks a remote image inside GameBanner's frame and, for a non-null video URL, a circular
 * control centered over it, so the caller is told which URL to play through onPlayVideo.
 */
// Draws the game banner image and, when a video URL is present, an overlaid play button.

@Composable
private fun Banner(
    banner: ImageModel,
    videoUrl: String?,
    onPlayVideo: (String) -> Unit,
) {
    // Box draws its children in order, so the banner is painted first and the play control lands
    // on top of it.
    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
        GameBanner {
            RemoteImage(
                url = banner.url,
                placeholderColor = banner.placeholderColor,
                modifier = Modifier.fillMaxSize(),
            )
        }
        // When videoUrl is null, this block is skipped and no control or click target is composed;
        // otherwise the non-null url is captured for the click lambda.
        videoUrl?.let { url ->
            val label = stringResource(R.string.game_play_video)
            // Applying clip before background and clickable keeps the fill and the click ripple
            // inside the 56dp circle rather than its square bounds.
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(56.dp)
                    .clip(CircleShape)
                    .background(DesignGradients.primaryButton.toBrush(), CircleShape)
                    .border(2.dp, DesignColors.onSurface, CircleShape)
                    .clickable(
                        onClickLabel = label
                    ) { onPlayVideo(url) },
                contentAlignment = Alignment.Center,
            ) {
                // The outer Box's contentAlignment centers this 24dp icon, and the onSurface tint
                // matches the border color.
                Icon(
                    imageVector = StoreIcons.play,
                    contentDescription = label,
                    modifier = Modifier.size(24.dp),
                    tint = DesignColors.onSurface,
                )
            }
        }
    }
}

/*
 * Renders the game detail screen from a GameUiState. GameScreen hands the state and its callbacks
 * to GameContent, which picks one of three views: a loading text, an error message with a retry
 * button, or the Loaded list. The install button and reviews are composable slots; the install
 * slot defaults to DefaultInstallButton. Favourite status is read through
 * isFavorite, so callers can supply a value other than the model's own flag. No state is kept
 * here; every action goes back out through a callback.
 */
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
    installButton: @Composable (GameDetailModel) -> Unit = { DefaultInstallButton(it) },
    reviews: @Composable (GameDetailModel) -> Unit = {},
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

/*
 * Renders a loaded game's detail page as a scrolling column whose items come from loadedItems,
 * with a full-screen screenshot viewer drawn over it when a screenshot index is set. Tab and
 * viewer state live in saveable holders that loadedItems receives, so items can change them.
 * Callers supply the install and review slots, and DefaultInstallButton is one ready-made install
 * slot.
 */
@Composable
private fun DefaultInstallButton(game: GameDetailModel) {
	// The label joins the install text, two spaces, the size passed through megabytes, one space
	// and the unit text.
	InstallButton(
		text = stringResource(R.string.game_install) + "  " + megabytes(game.release.sizeBytes) + " " + stringResource(R.string.game_megabyte),
		onClick = {},
	)
}

@Composable
private fun Loaded(
	state: GameUiState.Content,
	onOpenGame: (String) -> Unit,
	onShare: (GameDetailModel) -> Unit,
	onPlayVideo: (String) -> Unit,
	installButton: @Composable (GameDetailModel) -> Unit,
	reviews: @Composable (GameDetailModel) -> Unit,
	isFavorite: (GameDetailModel) -> Boolean,
	onToggleFavorite: (GameDetailModel) -> Unit,
) {
	val game = state.game
	val gutter = DesignSpacing.gutter
	// Selected tab index, starting at the first tab; rememberSaveable keeps it across
	// configuration changes.
	val tabState = rememberSaveable { mutableIntStateOf(0) }
	// Index of the screenshot shown in the full-screen viewer, or null while it is closed.
	val viewerState = rememberSaveable { mutableStateOf<Int?>(null) }
	// Delegated view of the same holder, so writes here also reach what loadedItems reads.
	var viewer by viewerState
	val pad = Modifier.padding(horizontal = gutter)

	LazyColumn(
		modifier = Modifier.fillMaxSize(),
		contentPadding = PaddingValues(bottom = DesignLayout.bottomNavReserve),
		verticalArrangement = Arrangement.spacedBy(14.dp),
	) {
		// The holders are passed rather than their values, so the items can switch tabs and open
		// the viewer.
		loadedItems(game, state, pad, onPlayVideo, installButton, onShare, isFavorite, onToggleFavorite, tabState, reviews, viewerState, onOpenGame)
	}

	// Drawn after the list so the viewer sits on top; onClose clears the index, which closes it.
	viewer?.let { index ->
		ScreenshotViewer(
			images = game.screenshots,
			startIndex = index,
			onClose = { viewer = null },
		)
	}
}

/*
 * Adds the lazy-list items for a loaded game: an optional banner, a header and a titled screenshot
 * section, taking every action as a callback so the caller owns favorites, sharing, video playback
 * and the selected screenshot.
 */
// Lazy list items of a loaded game: banner, header and the Intro / Reviews tabs, then either the
// reviews or the intro sections (about, screenshots, release info, similar games). Each section is
// a keyed item so scroll position stays stable when sections appear or disappear.
private fun LazyListScope.loadedItems(
    game: GameDetailModel,
    state: GameUiState.Content,
    pad: Modifier,
    onPlayVideo: (String) -> Unit,
    installButton: @Composable (GameDetailModel) -> Unit,
    onShareGame: (GameDetailModel) -> Unit,
    isFavorite: (GameDetailModel) -> Boolean,
    onToggleFavorite: (GameDetailModel) -> Unit,
    tab: MutableIntState,
    reviews: @Composable (GameDetailModel) -> Unit,
    viewerDelegate: MutableState<Int?>,
    onOpenGame: (String) -> Unit,
) {
    // Added only when a banner exists; otherwise the header is the first item.
    game.banner?.let { banner ->
        item(key = "banner") {
            Box(pad) {
                Banner(banner, game.video?.url, onPlayVideo)
            }
        }
    }
    item(key = "header") {
        Box(pad) {
            Header(game, installButton, onShareGame, isFavorite(game), onToggleFavorite)
        }
    }
    item(key = "tabs") {
        TwoSegmentTab(
            listOf(stringResource(R.string.game_tab_intro), stringResource(R.string.game_tab_reviews)),
            tab.intValue,
            { tab.intValue = it },
            pad,
        )
    }
    // Only index 1 shows reviews; 0 or any other value falls to the intro branch.
    if (tab.intValue == 1) {
        item(key = "reviews") { reviews(game) }
        return
    }
    item(key = "about") {
        Column {
            SectionTitle(stringResource(R.string.game_about))
            ExpandableText(game.description, stringResource(R.string.game_read_more), pad)
        }
    }
    if (game.screenshots.isNotEmpty()) {
        item(key = "screenshots") {
            Column {
                SectionTitle(stringResource(R.string.game_screenshots))
                // The strip receives indices, not screenshots: 3 screenshots give [0, 1, 2]; a
                // received index is stored in viewerDelegate, and each index is looked up again to
                // draw its image.
                ScreenshotStrip(
                    game.screenshots.indices.toList(),
                    Modifier,
                    { viewerDelegate.value = it },
                    { i ->
                        RemoteImage(
                            game.screenshots[i].url,
                            game.screenshots[i].placeholderColor,
                            Modifier.fillMaxSize(),
                        )
                    },
                )
            }
        }
    }
    item(key = "release") {
        Column { SectionTitle(stringResource(R.string.game_release_info)); ReleaseInfo(game, pad) }
    }
    // Similar games come from the UI state rather than the detail model, and the section is
    // skipped entirely when the list is empty.
    if (state.similar.isNotEmpty()) {
        item(key = "similar") {
            Column { SectionTitle(stringResource(R.string.game_similar)); Similar(state.similar, onOpenGame, pad) }
        }
    }
}

/** The description, cut to a few lines until [readMoreLabel] is tapped when it runs longer. */
@Composable
private fun ExpandableText(text: String, readMoreLabel: String, modifier: Modifier) {
    var expanded by rememberSaveable { mutableStateOf(false) }
    var overflows by remember { mutableStateOf(false) }
    Column(modifier) {
        Text(
            text,
            color = DesignColors.text,
            style = StoreText.body,
            maxLines = if (expanded) Int.MAX_VALUE else 4,
            overflow = TextOverflow.Ellipsis,
            onTextLayout = { overflows = it.hasVisualOverflow },
        )
        if (!expanded && overflows) {
            Text(
                readMoreLabel,
                Modifier.clickable(role = Role.Button) { expanded = true },
                color = DesignColors.primary,
                style = StoreText.tag,
            )
        }
    }
}

/*
 * Lays out the top of a game's detail page in Compose from a GameDetailModel: icon and text beside
 * each other, then the rating next to an install control supplied by the caller, then favorite and
 * share buttons. No state is kept here. The caller passes the favorite flag, and each tap is
 * reported back through a callback with the same game, so the label only flips when the caller
 * recomposes with a new flag.
 */
// Header block of the game screen: icon, title, tagline, genre tags and the action buttons.
@Composable
private fun Header(
    game: GameDetailModel,
    installButton: @Composable (GameDetailModel) -> Unit,
    onShare: (GameDetailModel) -> Unit,
    favorite: Boolean,
    onToggleFavorite: (GameDetailModel) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            GameIcon(Modifier.size(80.dp)) {
                RemoteImage(game.icon.url, game.icon.placeholderColor, Modifier.fillMaxSize())
            }
            // weight(1f) gives this column whatever width is left after the 80 dp icon and the 12
            // dp gap, so long titles wrap within their two lines instead of widening the row.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(game.title, style = StoreText.sectionTitle, color = DesignColors.text, maxLines = 2)
                // An empty tagline is skipped entirely, so no blank line or extra 4 dp gap
                // appears.
                if (game.tagline.isNotEmpty()) Text(game.tagline, style = StoreText.body, color = DesignColors.muted, maxLines = 2)
                // FlowRow wraps genre tags onto further lines when they overflow the column. An
                // empty genre list leaves an empty row.
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    game.genres.forEach { Tag(it) }
                }
            }
        }
        // SpaceBetween keeps the rating at the left edge and the install control at the right.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            RatingLine(game)
            installButton(game)
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            // The label follows favorite alone: true shows game_unfavorite. The click lambda is
            // remembered per game and callback, so it is reused across recompositions until either
            // changes.
            SoftButton(stringResource(if (favorite) R.string.game_unfavorite else R.string.game_favorite),
                remember(game, onToggleFavorite) { { onToggleFavorite(game) } },
                Modifier.weight(1f), leadingIcon = StoreIcons.heart)
            // Both buttons use weight 1f, so they split the width left after the 10 dp gap
            // equally.
            SoftButton(stringResource(R.string.game_share), remember(game, onShare) { { onShare(game) } },
                Modifier.weight(1f), leadingIcon = StoreIcons.share)
        }
    }
}

/*
 * Renders a game's rating row, showing a muted "unrated" label when no rating exists and otherwise
 * a caption, the score and a star.
 */
@Composable
private fun RatingLine(game: GameDetailModel) {
    // Copying the rating into a local val lets the null check smart-cast it, so the else branch
    // can call scoreText() without a null assertion.
    val rating = game.rating
    Row(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (rating == null) {
            Text(
                text = stringResource(R.string.game_unrated),
                style = StoreText.body,
                color = DesignColors.muted,
            )
        } else {
            Column(horizontalAlignment = Alignment.End) {
                // The two caption strings are joined with two spaces, and the count from
                // ratingCount fills the format argument of game_rating_votes.
                Text(
                    text = stringResource(R.string.game_rating_of_five) + "  " +
                        stringResource(R.string.game_rating_votes, count(game.ratingCount)),
                    style = StoreText.tag,
                    color = DesignColors.muted,
                )
            }
            // The score and star share the sectionTitle style, and the Row's 6dp spacing separates
            // them from the caption.
            Text(text = scoreText(rating), style = StoreText.sectionTitle, color = DesignColors.rating)
            Text(text = "★", style = StoreText.sectionTitle, color = DesignColors.starGold)
        }
    }
}

/*
 * Renders a game's release details as a rounded, translucent card. Six label/value pairs are laid
 * out as a two-column grid. An optional "what's new" bullet list and a signature badge follow the
 * grid. Numeric values pass through toPersianDigits before display.
 */
@Composable
private fun ReleaseInfo(game: GameDetailModel, modifier: Modifier) {
    val shape = RoundedCornerShape(23.dp)
    val release = game.release
    val androidVersion = androidVersionOf(release.minSdk)
    // When androidVersionOf returns null for minSdk, the requirement cell falls back to showing
    // the raw API level, such as "API 21", with its digits converted.
    val requires = androidVersion?.let { stringResource(R.string.game_android_and_up, it.toPersianDigits()) }
        ?: "API ${release.minSdk.toPersianDigits()}"
    // List order sets the grid position: chunked(2) pairs version with size, updated with
    // requires, and developer with age rating.
    val cells = listOf(
        stringResource(R.string.game_release_version) to release.versionName.toPersianDigits(),
        stringResource(R.string.game_release_size) to "${megabytes(release.sizeBytes)} ${stringResource(R.string.game_megabyte)}",
        stringResource(R.string.game_release_updated) to release.publishedAt.text(),
        stringResource(R.string.game_release_requires) to requires,
        stringResource(R.string.game_release_developer) to game.developerName,
        stringResource(R.string.game_release_age) to game.ageRating.toPersianDigits(),
    )
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(DesignColors.surfaceLightDialog.copy(alpha = 0.72f), shape)
            .border(1.dp, DesignColors.onSurface, shape)
            .padding(12.dp),
    ) {
        // Each cell takes weight(1f), so a full row splits evenly. With an odd cell count, the
        // last row would hold one cell stretched to full width.
        cells.chunked(2).forEach { rowCells ->
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()) {
                rowCells.forEach { (label, value) -> InfoCell(label, value, Modifier.weight(1f)) }
            }
        }
        // When whatsNew is empty, the header is skipped along with the bullets, so no empty
        // section appears.
        if (release.whatsNew.isNotEmpty()) {
            Text(text = stringResource(R.string.game_whats_new), color = DesignColors.text, style = StoreText.body, modifier = Modifier.padding(top = 6.dp))
            release.whatsNew.forEach { line ->
                Text(text = "•  $line", color = DesignColors.text, style = StoreText.body)
            }
        }
        if (game.signatureKnown) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // The icon's contentDescription is null, so accessibility services read only the
                // adjacent text.
                Icon(imageVector = StoreIcons.shield, contentDescription = null, tint = DesignColors.rating, modifier = Modifier.size(16.dp))
                Text(text = stringResource(R.string.game_signed), color = DesignColors.muted, style = StoreText.tag)
            }
        }
    }
}

/*
 * Renders a compact label-over-value cell on a soft rounded surface, with size and placement left
 * to the caller's modifier.
 */
// A rounded box that stacks a muted label above a value.
@Composable
private fun InfoCell(label: String, value: String, modifier: Modifier) {
    // One shape feeds both clip and background, so the fill and the clipped content share the same
    // 16dp corners.
    val shape = RoundedCornerShape(16.dp)
    // The caller's modifier is applied first, so its size and placement sit outside the clip, and
    // the padding falls inside the filled background.
    Column(
        modifier = modifier
            .clip(shape)
            .background(DesignColors.surfaceSoft, shape)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Column spacing leaves a 4dp gap between label and value.
        Text(label, color = DesignColors.muted, style = StoreText.tag)
        Text(value, color = DesignColors.text, style = StoreText.body)
    }
}

/*
 * Renders related games as a grid of two cards per row. Each card shows a title, a subtitle, an
 * optional rating and a remote icon, and tapping a card passes the game's slug to onOpenGame. Rows
 * and the cards within them are spaced by DesignSpacing.cardGap, and each card has weight 1f, so
 * the two cards in a row split its width evenly.
 */
// Similar-games section: lays out the related game cards in pairs and wires each
// card to the open-game callback.
@Composable
private fun Similar(
    items: List<GameCardModel>,
    onOpenGame: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Строки по 2.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(DesignSpacing.cardGap),
    ) {
        // chunked(2) splits five items into rows of 2, 2 and 1. An empty list gives no rows, so
        // the Column stays empty.
        items.chunked(2).forEach { row ->
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(DesignSpacing.cardGap),
                verticalAlignment = Alignment.Top,
            ) {
                // When the tagline is empty, the subtitle falls back to the genres joined with the
                // given separator. A null rating stays null, and any other rating goes through
                // scoreText. The click lambda is remembered by onOpenGame and game, so it is only
                // rebuilt when one of them changes.
                row.forEach { game ->
                    SimilarGameCard(
                        title = game.title,
                        subtitle = game.tagline.ifEmpty { game.genres.joinToString(separator = "، ") },
                        score = game.rating?.let { scoreText(it) },
                        modifier = Modifier
                            .weight(1f)
                            .clickable(onClick = remember(onOpenGame, game) { { onOpenGame(game.slug) } }),
                        image = {
                            RemoteImage(
                                url = game.iconUrl,
                                placeholderColor = game.placeholderColor,
                                modifier = Modifier.fillMaxSize(),
                            )
                        },
                    )
                }
                // An odd last row gets an empty cell so the single card keeps half the width.
                if (row.size == 1) {
                    // This spacer has the same 1f weight as a card, so the lone card and the
                    // spacer each take half the row.
                    Box(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}
