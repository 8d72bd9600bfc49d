/*
 * Shows a sortable, paged game collection driven by a view model's state flow. CollectionScreen
 * collects that state and passes it with the view model's sort, load-more and refresh methods to
 * CollectionContent, which picks a layout for each of the four state kinds. The empty and content
 * layouts share Header, whose sort menu reports the chosen option back through onSort. Grid lists
 * cards two per row and adds a footer for paging only while a next cursor exists.
 */
package store.client.feature.collection

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import store.client.core.data.home.CollectionSort
import store.client.core.data.home.GameCardModel
import store.client.core.designsystem.components.GridGameCard
import store.client.core.designsystem.components.RatingBadge
import store.client.core.designsystem.components.RemoteImage
import store.client.core.designsystem.components.SectionTitle
import store.client.core.designsystem.components.SoftButton
import store.client.core.designsystem.components.SortSelector
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors
import store.client.core.designsystem.tokens.DesignLayout
import store.client.core.designsystem.tokens.DesignSpacing
import store.client.core.designsystem.util.toPersianDigits
import java.util.Locale

@Composable
fun CollectionScreen(
    viewModel: CollectionViewModel,
    modifier: Modifier = Modifier,
    onOpenGame: (String) -> Unit = {},
) {
    // Each new value from the state flow recomposes the screen, so everything below is a pure
    // function of the current state.
    val state by viewModel.state.collectAsState()
    // Retry is wired to refresh rather than loadMore, so the error layout restarts loading from
    // scratch.
    CollectionContent(
        state = state,
        modifier = modifier,
        onSort = viewModel::changeSort,
        onLoadMore = viewModel::loadMore,
        onRetry = viewModel::refresh,
        onOpenGame = onOpenGame,
    )
}

@Composable
fun CollectionContent(
    state: CollectionUiState,
    modifier: Modifier = Modifier,
    onSort: (CollectionSort) -> Unit = {},
    onLoadMore: () -> Unit = {},
    onRetry: () -> Unit = {},
    onOpenGame: (String) -> Unit = {},
) {
    // The background and full size are applied once here, so all four layouts sit on the same
    // surface.
    Box(modifier = modifier.fillMaxSize().background(DesignColors.background)) {
        when (state) {
            CollectionUiState.Loading -> {
                Text(
                    text = stringResource(R.string.collection_loading),
                    color = DesignColors.text,
                    style = StoreText.body,
                    modifier = Modifier.align(Alignment.Center),
                )
            }

            CollectionUiState.Error -> {
                Column(modifier = Modifier.align(Alignment.Center), verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = stringResource(R.string.collection_error),
                        color = DesignColors.text,
                        style = StoreText.body,
                    )
                    SoftButton(text = stringResource(R.string.collection_retry), onClick = onRetry)
                }
            }

            is CollectionUiState.Empty -> {
                // The empty layout still shows Header, so the user can switch to another sort
                // order when this one has no games.
                Column(modifier = Modifier.fillMaxSize()) {
                    Header(title = state.title, sort = state.sort, onSort = onSort)
                    Text(
                        text = stringResource(R.string.collection_empty),
                        color = DesignColors.text,
                        style = StoreText.body,
                        modifier = Modifier.padding(DesignSpacing.gutter),
                    )
                }
            }

            is CollectionUiState.Content -> Grid(
                state = state,
                onSort = onSort,
                onLoadMore = onLoadMore,
                onOpenGame = onOpenGame,
            )
        }
    }
}

@Composable
private fun Header(
    title: String,
    sort: CollectionSort,
    onSort: (CollectionSort) -> Unit,
) {
    // The menu's open flag is remembered per Header instance and is never part of the view model
    // state.
    var menuExpanded by remember { mutableStateOf(false) }
    Column {
        SectionTitle(title = title)
        Box(modifier = Modifier.padding(horizontal = DesignSpacing.gutter).padding(bottom = 12.dp)) {
            SortSelector(
                label = stringResource(R.string.collection_sort_label),
                selected = sortLabel(sort),
                onClick = { menuExpanded = true },
            )
            // Picking an option closes the menu before calling onSort, so the menu is already shut
            // when the sort change starts.
            DropdownMenu(expanded = menuExpanded, onDismissRequest = { menuExpanded = false }) {
                // The menu lists the options in the enum's declaration order.
                CollectionSort.entries.forEach { option ->
                    DropdownMenuItem(
                        text = { Text(sortLabel(option)) },
                        onClick = {
                            menuExpanded = false
                            onSort(option)
                        },
                    )
                }
            }
        }
    }
}

@Composable
private fun sortLabel(sort: CollectionSort): String = when (sort) {
    // The when has no else branch, so adding a CollectionSort entry will not compile until it gets
    // a label here.
    CollectionSort.Popular -> stringResource(R.string.collection_sort_popular)
    CollectionSort.Newest -> stringResource(R.string.collection_sort_newest)
    CollectionSort.TopRated -> stringResource(R.string.collection_sort_top_rated)
}

@Composable
private fun Grid(
    state: CollectionUiState.Content,
    onSort: (CollectionSort) -> Unit,
    onLoadMore: () -> Unit,
    onOpenGame: (String) -> Unit,
) {
    val gutter = DesignSpacing.gutter
    // The bottom padding lets the last row and the footer scroll clear of the space kept by
    // DesignLayout.bottomNavReserve.
    LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = DesignLayout.bottomNavReserve)) {
        // All keys in one LazyColumn must be unique, so no game id may equal "header" or "footer",
        // and no two rows may start with the same id.
        item(key = "header") {
            Header(title = state.title, sort = state.sort, onSort = onSort)
        }
        // Two cards per row, keyed by the first card's id.
        val rows = state.items.chunked(2)
        // chunked never yields an empty chunk, so first() cannot fail. Five items give rows of
        // sizes 2, 2 and 1, and an empty list gives no rows.
        items(rows.size, key = { rows[it].first().id }) { index ->
            GridRow(
                rows = rows[index],
                gutter = gutter,
                onOpenGame = onOpenGame,
            )
        }
        // A null cursor means there are no more pages, so the footer disappears.
        if (state.nextCursor != null) {
            item(key = "footer") {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    // While loadingMore is set, only text is shown, which stops a second load from
                    // starting.
                    if (state.loadingMore) {
                        Text(
                            text = stringResource(R.string.collection_loading),
                            color = DesignColors.text,
                            style = StoreText.body,
                        )
                    } else {
                        SoftButton(
                            text = if (state.loadMoreFailed) {
                                stringResource(R.string.collection_retry)
                            } else {
                                stringResource(R.string.collection_load_more)
                            },
                            onClick = onLoadMore,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Returns null when rating is null. Locale.US makes sure the decimal mark is '.', so the replace
 * always finds it. For example, 4.27 becomes "4.3", then the dot is swapped for U+066B, the Arabic
 * decimal separator, and finally the digits are converted.
 */
fun GameCardModel.scoreText(): String? =
    rating?.let { String.format(Locale.US, "%.1f", it).replace('.', '\u066b').toPersianDigits() }

/** One row of the collection grid: its cards side by side with [gutter] between them and around. */
@Composable
fun GridRow(
    rows: List<GameCardModel>,
    gutter: Dp,
    onOpenGame: (String) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = gutter, vertical = gutter / 2),
        horizontalArrangement = Arrangement.spacedBy(gutter),
    ) {
        rows.forEach { game ->
            GridGameCard(
                title = game.title,
                description = game.tagline,
                tags = game.genres,
                rating = { RatingBadge(score = game.scoreText(), unratedLabel = stringResource(R.string.collection_unrated)) },
                modifier = Modifier.weight(1f).clickable { onOpenGame(game.slug) },
            ) {
                RemoteImage(url = game.iconUrl, placeholderColor = game.placeholderColor, modifier = Modifier.fillMaxSize())
            }
        }
    }
}
