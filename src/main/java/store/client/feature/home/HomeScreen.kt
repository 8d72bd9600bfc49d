/*
 * Renders the home discovery screen from a HomeUiState. HomeScreen collects the view model's state
 * and passes it, with view-model callbacks, to the stateless HomeContent, which chooses a layout
 * for each state. For Content, ContentList builds a single LazyColumn with stable keys for each
 * section. Hero sections become a paging carousel of HeroSlide, Rail sections a horizontal LazyRow
 * of RailCard, and Grid sections two-column rows of GridCard plus a footer that either asks for
 * the next page by section id or shows end text. Every card opens a game by its slug.
 */
package store.client.feature.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import store.client.core.data.home.GameCardModel
import store.client.core.data.home.SectionType
import store.client.core.designsystem.components.FeaturedCarousel
import store.client.core.designsystem.components.GridGameCard
import store.client.core.designsystem.components.MorePill
import store.client.core.designsystem.components.RailGameCard
import store.client.core.designsystem.components.RatingBadge
import store.client.core.designsystem.components.RemoteImage
import store.client.core.designsystem.components.SectionTitle
import store.client.core.designsystem.components.SoftButton
import store.client.core.designsystem.components.toBrush
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors
import store.client.core.designsystem.tokens.DesignGradients
import store.client.core.designsystem.tokens.DesignLayout
import store.client.core.designsystem.tokens.DesignSpacing
import store.client.core.designsystem.util.toPersianDigits
import java.util.Locale

/** The main home/discovery screen: hero carousel, rails, and a paginated grid. */
@Composable
fun HomeScreen(
    viewModel: HomeViewModel,
    modifier: Modifier = Modifier,
    onOpenGame: (String) -> Unit = {},
    onOpenCollection: (String) -> Unit = {},
) {
    // collectAsState recomposes this screen whenever the view model emits a new state.
    val state by viewModel.state.collectAsState()
    // Passing refresh, toggleCarouselPause and loadMore as method references keeps HomeContent
    // free of the view model, so it can be driven by a plain HomeUiState.
    HomeContent(
        state = state,
        modifier = modifier,
        onRetry = viewModel::refresh,
        onTogglePause = viewModel::toggleCarouselPause,
        onLoadMore = viewModel::loadMore,
        onOpenGame = onOpenGame,
        onOpenCollection = onOpenCollection,
    )
}

/** Stateless, screen-ready home content. Renders sections top-to-bottom via [LazyColumn]. */
@Composable
fun HomeContent(
    state: HomeUiState,
    modifier: Modifier = Modifier,
    onRetry: () -> Unit = {},
    onTogglePause: () -> Unit = {},
    onLoadMore: (String) -> Unit = {},
    onOpenGame: (String) -> Unit = {},
    onOpenCollection: (String) -> Unit = {},
    reducedMotion: Boolean = false,
) {
    // The Box fills the screen and paints the background for every state, so Loading and Empty
    // show nothing but the background color.
    Box(modifier = modifier.fillMaxSize().background(DesignColors.background)) {
        when (state) {
            // Loading adds nothing on top of the background.
            HomeUiState.Loading -> Unit

            // Error centers a message above a retry button that calls onRetry.
            HomeUiState.Error ->
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = stringResource(R.string.home_error),
                        style = StoreText.body,
                        color = DesignColors.onSurface,
                    )
                    SoftButton(text = stringResource(R.string.home_retry), onClick = onRetry)
                }

            // Empty, like Loading, adds nothing on top of the background.
            HomeUiState.Empty -> Unit

            is HomeUiState.Content ->
                ContentList(
                    state = state,
                    onTogglePause = onTogglePause,
                    onLoadMore = onLoadMore,
                    onOpenGame = onOpenGame,
                    onOpenCollection = onOpenCollection,
                    reducedMotion = reducedMotion,
                )
        }
    }
}

/**
 * All sections share one LazyColumn. Its keys ("title-id", "hero-id", "rail-id",
 * "grid-id-firstItemId", "grid-footer-id") are built from section ids, so section ids must be
 * distinct. Compose rejects duplicate keys within a lazy list.
 */
@Composable
private fun ContentList(
    state: HomeUiState.Content,
    onTogglePause: () -> Unit,
    onLoadMore: (String) -> Unit,
    onOpenGame: (String) -> Unit,
    onOpenCollection: (String) -> Unit,
    reducedMotion: Boolean,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(bottom = DesignLayout.bottomNavReserve),
    ) {
        // When the state is offline, the banner is the first item, above every section.
        if (state.offline) {
            item(key = "offline") { OfflineBanner() }
        }
        state.sections.forEach { sectionUi ->
            val section = sectionUi.section
            // A section with no items is skipped entirely, title included. This also guarantees
            // that items[page] and row.first() below never run on an empty list.
            if (section.items.isEmpty()) return@forEach
            item(key = "title-${section.id}") {
                // Copying moreCollection into a local val lets the null check below smart-cast. It
                // also fixes the value captured by the onClick lambda.
                val moreCollection = section.moreCollection
                // The title gets a "more" pill only for Rail sections that have a moreCollection.
                // Every other title gets a null action.
                SectionTitle(
                    title = section.title,
                    more =
                        if (section.type == SectionType.Rail && moreCollection != null) {
                            {
                                MorePill(
                                    stringResource(R.string.home_more),
                                    onClick = { onOpenCollection(moreCollection) },
                                )
                            }
                        } else {
                            null
                        },
                )
            }
            when (section.type) {
                SectionType.Hero ->
                    item(key = "hero-${section.id}") {
                        // The carousel asks for one page per index in 0 until items.size, so
                        // section.items[page] is always in range. Pause state lives in the view
                        // model: paused is read from state, and taps go through onTogglePause.
                        FeaturedCarousel(
                            pageCount = section.items.size,
                            paused = state.carouselPaused,
                            onTogglePause = onTogglePause,
                            pauseLabel = stringResource(R.string.home_hero_pause),
                            modifier = Modifier.padding(horizontal = DesignSpacing.gutter),
                            reducedMotion = reducedMotion,
                        ) { page ->
                            val game = section.items[page]
                            HeroSlide(game = game, onClick = { onOpenGame(game.slug) })
                        }
                    }

                SectionType.Rail ->
                    item(key = "rail-${section.id}") {
                        // Each rail is a nested LazyRow held in a single column item, so it
                        // scrolls horizontally on its own.
                        LazyRow(
                            contentPadding = PaddingValues(horizontal = DesignSpacing.gutter),
                            horizontalArrangement = Arrangement.spacedBy(DesignSpacing.railGap),
                        ) {
                            // Games in a rail are keyed by id, so a duplicate id within one rail
                            // would be rejected.
                            items(items = section.items, key = { it.id }) { game ->
                                RailCard(game = game, onOpenGame = onOpenGame)
                            }
                        }
                    }

                SectionType.Grid -> {
                    // Pair grid cards into rows for the two-column layout.
                    val rows = section.items.chunked(2)
                    // chunked(2) turns items a, b, c, d, e into rows [a, b], [c, d], [e]. Each row
                    // is keyed by its first game, for example "grid-s1-c", so the keys stay stable
                    // as more pages append rows.
                    items(rows, key = { row -> "grid-${section.id}-${row.first().id}" }) { row ->
                        Row(modifier = Modifier.padding(horizontal = DesignSpacing.gutter)) {
                            // Each card gets weight 1f, so two cards split the row evenly. The
                            // lone card in a final odd row takes the full width.
                            row.forEach { game ->
                                GridCard(game = game, onOpenGame = onOpenGame, modifier = Modifier.weight(1f))
                            }
                        }
                    }
                    // The footer always comes after the last row of its grid and reflects that
                    // section's paging flags.
                    item(key = "grid-footer-${section.id}") {
                        Box(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = DesignSpacing.gutter),
                            contentAlignment = Alignment.Center,
                        ) {
                            when {
                                // A non-null nextCursor means another page can be requested. The
                                // label switches to retry after a failed load, and the button is
                                // disabled while loadingMore is true, so taps cannot stack
                                // requests. The tap sends section.id so the view model can find
                                // the section.
                                section.nextCursor != null ->
                                    SoftButton(
                                        text =
                                            stringResource(
                                                if (sectionUi.loadMoreFailed) {
                                                    R.string.home_retry
                                                } else {
                                                    R.string.home_load_more
                                                },
                                            ),
                                        onClick = { onLoadMore(section.id) },
                                        enabled = !sectionUi.loadingMore,
                                    )
                                else ->
                                    Text(
                                        text = stringResource(R.string.home_end),
                                        style = StoreText.body,
                                        color = DesignColors.muted,
                                    )
                            }
                        }
                    }
                }
            }
        }
    }
}

/** A hero slide: image with a gradient scrim and title overlay. */
@Composable
private fun HeroSlide(
    game: GameCardModel,
    onClick: () -> Unit,
) {
    // The whole slide is one tap target that opens the game by slug.
    Box(modifier = Modifier.fillMaxSize().androidxClickable(onClick)) {
        // The banner falls back to the icon URL, and the banner placeholder color falls back to
        // the card's placeholder color.
        RemoteImage(
            url = game.bannerUrl ?: game.iconUrl,
            placeholderColor = game.bannerPlaceholderColor ?: game.placeholderColor,
            modifier = Modifier.fillMaxSize(),
        )
        // Gradient scrim behind the overlay text.
        Box(
            modifier =
                Modifier.fillMaxSize().background(
                    DesignGradients.heroScrim.toBrush(),
                ),
        )
        // The text block sits at the bottom-start corner over the scrim, with 36dp of bottom
        // padding.
        Column(
            modifier =
                Modifier
                    .align(Alignment.BottomStart)
                    .padding(start = 16.dp, end = 16.dp, bottom = 36.dp),
        ) {
            Text(text = stringResource(R.string.home_hero_label), style = StoreText.tag, color = DesignColors.onSurface)
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    text = game.title,
                    style = StoreText.sectionTitle,
                    color = DesignColors.onSurface,
                    maxLines = 1,
                )
                // scoreText formats the rating to one decimal using Locale.US, so the separator is
                // always '.'. It then swaps that '.' for '٫' and passes the result through
                // toPersianDigits, turning 4.0 into "4٫0" before digit conversion. A null rating
                // yields null, and the badge shows the unrated fallback instead.
                RatingBadge(score = game.scoreText(), unratedLabel = stringResource(R.string.home_unrated))
            }
            // The English title is shown only when present, and the tagline only when it is
            // non-empty, so missing data leaves no blank lines.
            game.titleEn?.let {
                Text(text = it, style = StoreText.tag, color = DesignColors.textOnDarkMode)
            }
            if (game.tagline.isNotEmpty()) {
                Text(text = game.tagline, style = StoreText.body, color = DesignColors.textOnDarkMode, maxLines = 1)
            }
        }
    }
}

/**
 * Rail card: uses the square icon rather than the banner, with the tagline as subtitle and genres
 * as chips.
 */
@Composable
private fun RailCard(
    game: GameCardModel,
    onOpenGame: (String) -> Unit,
) {
    // The rating is passed as a composable slot, so the card decides where the badge goes.
    RailGameCard(
        title = game.title,
        description = game.tagline,
        tags = game.genres,
        rating = { RatingBadge(score = game.scoreText(), unratedLabel = stringResource(R.string.home_unrated)) },
        modifier = Modifier.androidxClickable { onOpenGame(game.slug) },
    ) {
        RemoteImage(
            url = game.iconUrl,
            placeholderColor = game.placeholderColor,
            modifier = Modifier.fillMaxSize(),
        )
    }
}

@Composable
private fun GridCard(
    game: GameCardModel,
    onOpenGame: (String) -> Unit,
    modifier: Modifier,
) {
    // The caller's modifier, which carries the row weight, is applied before clickable, so the tap
    // area covers the card's full weighted width.
    GridGameCard(
        title = game.title,
        description = game.tagline,
        tags = game.genres,
        rating = { RatingBadge(score = game.scoreText(), unratedLabel = stringResource(R.string.home_unrated)) },
        modifier = modifier.androidxClickable { onOpenGame(game.slug) },
    ) {
        RemoteImage(
            url = game.iconUrl,
            placeholderColor = game.placeholderColor,
            modifier = Modifier.fillMaxSize(),
        )
    }
}

/** Persian-digit rating, or null when there's no score (rendered as the localized fallback). */
fun GameCardModel.scoreText(): String? = rating?.let { (Locale.US).let { locale -> String.format(locale, "%.1f", it).replace('.', '٫').toPersianDigits() } }

/**
 * All three tap targets use this wrapper around foundation clickable with its default indication,
 * so click behavior for slides and cards changes in one place.
 */
private fun Modifier.androidxClickable(onClick: () -> Unit): Modifier = clickable(onClick = onClick)

/** Плашка «нет сети» над секциями главной. */
@Composable
fun OfflineBanner() {
    Text(
        text = stringResource(R.string.home_offline),
        color = DesignColors.onSurface,
        style = StoreText.body,
        textAlign = TextAlign.Center,
        modifier =
            Modifier
                .fillMaxWidth()
                .background(DesignColors.surfaceToast)
                .padding(8.dp),
    )
}
