/*
 * Search: the query field, recent queries while it is empty, suggestions while typing, then the
 * results with paging, or the empty and error notices. A game suggestion or result opens the game.
 */
package store.client.feature.search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import java.util.Locale
import store.client.core.data.home.GameCardModel
import store.client.core.designsystem.components.HeaderIconButton
import store.client.core.designsystem.components.RemoteImage
import store.client.core.designsystem.components.SectionTitle
import store.client.core.designsystem.components.SoftButton
import store.client.core.designsystem.icons.StoreIcons
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors
import store.client.core.designsystem.tokens.DesignLayout
import store.client.core.designsystem.util.toPersianDigits

/**
 * Draws the search page from three view-model flows. The UI state picks what the list shows, the
 * raw input drives the query field, and a one-shot event carries navigation. Most taps call
 * straight back into the view model. Only onBack and onOpenGame leave the screen. gameAction lets
 * the caller add a trailing control to each result row, and by default it draws nothing.
 */
@Composable
fun SearchScreen(
    viewModel: SearchViewModel,
    onBack: () -> Unit,
    onOpenGame: (String) -> Unit,
    modifier: Modifier = Modifier,
    gameAction: @Composable (GameCardModel) -> Unit = {},
) {
    val state by viewModel.state.collectAsState()
    val input by viewModel.input.collectAsState()
    // The event flow is read as a state, so an event stays current until eventHandled clears it.
    // Reading it as a plain value is what lets LaunchedEffect use it as a key.
    val event by viewModel.events.collectAsState()
    // The effect restarts for each new event value. An OpenGame event calls onOpenGame with its
    // slug. Any non-null event, whether OpenGame or not, is then marked handled, so the flow
    // returns to null and the same event does not fire twice.
    LaunchedEffect(event) {
        (event as? SearchEvent.OpenGame)?.let { onOpenGame(it.slug) }
        if (event != null) viewModel.eventHandled()
    }
    Column(modifier.fillMaxSize()) {
        Row(
            Modifier.fillMaxWidth().height(85.dp).padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            HeaderIconButton(StoreIcons.back, stringResource(R.string.search_back), onBack)
            val hint = stringResource(R.string.search_hint)
            // The hint Text and the text field share this Box, so the hint lies under the field as
            // a placeholder. It is drawn only while the input is empty.
            Box(
                Modifier.weight(1f).clip(RoundedCornerShape(22.dp)).background(DesignColors.surfaceSoft).padding(horizontal = 14.dp, vertical = 10.dp),
            ) {
                if (input.isEmpty()) Text(hint, color = DesignColors.muted, style = StoreText.body)
                BasicTextField(
                    value = input,
                    onValueChange = viewModel::onInput,
                    modifier = Modifier.fillMaxWidth().semantics { contentDescription = hint },
                    textStyle = StoreText.body.copy(color = DesignColors.text),
                    singleLine = true,
                    cursorBrush = SolidColor(DesignColors.primary),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { viewModel.submit(input) }),
                )
            }
            // The clear button appears only while there is text to clear, and it calls the same
            // clearInput as the Empty state's action.
            if (input.isNotEmpty()) HeaderIconButton(StoreIcons.close, stringResource(R.string.search_clear_input), viewModel::clearInput)
        }
        // weight(1f) gives the list all the height left under the fixed 85 dp header row. The
        // bottom padding keeps the last row scrollable above the bottom navigation.
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
                .background(DesignColors.background),
            contentPadding = PaddingValues(start = 14.dp, end = 14.dp, top = 14.dp, bottom = DesignLayout.bottomNavReserve),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Exactly one branch renders for each state. Idle with no recent queries renders
            // nothing at all.
            when (val s = state) {
                is SearchUiState.Idle -> if (s.recent.isNotEmpty()) {
                    item {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            SectionTitle(stringResource(R.string.search_recent), Modifier.weight(1f))
                            SoftButton(stringResource(R.string.search_clear_recent), viewModel::clearRecent)
                        }
                    }
                    // In each recent row, tapping the text submits that query again, and the close
                    // icon removes only that query. These items have no key, so rows are tracked
                    // by position.
                    items(s.recent) { query ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Line(query, Modifier.weight(1f)) { viewModel.submit(query) }
                            HeaderIconButton(StoreIcons.close, stringResource(R.string.search_remove_recent), { viewModel.removeRecent(query) })
                        }
                    }
                }
                is SearchUiState.Typing -> {
                    // The header is added only when there are suggestions. items on an empty list
                    // adds nothing, so Typing with no suggestions leaves the list blank.
                    if (s.suggestions.isNotEmpty()) item { SectionTitle(stringResource(R.string.search_suggestions)) }
                    items(s.suggestions) { suggestion -> Line(suggestion.text) { viewModel.select(suggestion) } }
                }
                is SearchUiState.Loading -> item { Notice(stringResource(R.string.search_loading)) }
                is SearchUiState.Results -> results(s, onOpenGame, gameAction, viewModel::loadMore)
                is SearchUiState.Empty -> item {
                    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        Text(stringResource(R.string.search_empty_title), color = DesignColors.text, style = StoreText.sectionTitle)
                        Notice(stringResource(R.string.search_empty_text))
                        SoftButton(stringResource(R.string.search_empty_action), viewModel::clearInput)
                    }
                }
                is SearchUiState.Error -> item {
                    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        Notice(stringResource(R.string.search_error))
                        // retry takes no argument, so the view model itself must keep the query
                        // that failed.
                        SoftButton(stringResource(R.string.search_retry), viewModel::retry)
                    }
                }
            }
        }
    }
}

/**
 * Adds the results section as an extension of LazyListScope. It can call item and items but is not
 * composable itself; only the lambdas it passes read resources. It adds a header, then one row per
 * game, then at most one footer.
 */
private fun LazyListScope.results(
    s: SearchUiState.Results,
    onOpenGame: (String) -> Unit,
    gameAction: @Composable (GameCardModel) -> Unit,
    onLoadMore: () -> Unit,
) {
    item {
        Column {
            SectionTitle(stringResource(R.string.search_results_for, s.query))
            // The count is the number of items loaded so far, not a total from the server, so it
            // grows as pages are appended. For example, 20 loaded items show as ۲۰.
            Notice(stringResource(R.string.search_results_count, s.items.size.toPersianDigits()))
        }
    }
    // Rows are keyed by game id so they keep their identity when more pages are appended.
    // LazyColumn requires the keys to be unique, so two items with the same id fail at runtime.
    items(s.items, key = { it.id }) { game ->
        Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(DesignColors.surfaceLightDialog)
                .clickable(role = Role.Button) { onOpenGame(game.slug) }.padding(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RemoteImage(game.iconUrl, game.placeholderColor, Modifier.size(56.dp).clip(RoundedCornerShape(14.dp)))
            Column(Modifier.weight(1f)) {
                Text(game.title, color = DesignColors.text, style = StoreText.cardTitle)
                // Locale.US fixes the dot as the decimal separator on any device locale. The dot
                // is then swapped for the Arabic decimal separator U+066B before the digits are
                // converted. For example, 4.67 formats as "4.7", then "4٫7", then "۴٫۷", followed
                // by a star. A null rating shows the no-rating text instead.
                val rating = game.rating
                Text(
                    if (rating != null) "${String.format(Locale.US, "%.1f", rating).replace('.', '\u066b').toPersianDigits()} ★"
                    else stringResource(R.string.search_no_rating),
                    color = DesignColors.muted,
                    style = StoreText.tag,
                )
            }
            gameAction(game)
        }
    }
    // While a page loads, the footer shows the loading notice. Otherwise a button appears only if
    // a next cursor exists, and it calls the same onLoadMore under either label. After a failed
    // page the label reads retry. With no cursor and no load in progress, nothing is added, which
    // marks the list as complete.
    if (s.loadingMore) item { Notice(stringResource(R.string.search_loading)) }
    else if (s.nextCursor != null) item {
        SoftButton(stringResource(if (s.loadMoreFailed) R.string.search_retry else R.string.search_load_more), onLoadMore, Modifier.fillMaxWidth())
    }
}

/**
 * A full-width tappable text row used for recent queries and suggestions. clickable comes before
 * padding, so the touch area includes the 10 dp padding.
 */
@Composable
private fun Line(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Text(
        text,
        modifier.fillMaxWidth().clickable(role = Role.Button, onClick = onClick).padding(vertical = 10.dp),
        color = DesignColors.text,
        style = StoreText.body,
    )
}

/**
 * Muted body text used for the loading, count, empty and error messages.
 */
@Composable
private fun Notice(text: String) {
    Text(text, color = DesignColors.muted, style = StoreText.body)
}
