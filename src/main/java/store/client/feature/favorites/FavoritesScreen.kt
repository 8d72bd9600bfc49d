/*
 * Renders a screen listing saved games, driven by the state that FavoritesViewModel exposes.
 * FavoritesScreen collects that state and passes it to FavoritesContent, together with the view
 * model's load and loadMore as the retry and paging callbacks. FavoritesContent draws a fixed
 * header, then one body per state: a spinner, an error with retry, a logged-out notice, an empty
 * notice or a lazy list. Each list entry is drawn by the internal Row overload, and a
 * caller-supplied button slot sits at its trailing edge. Centered and Message give the non-list
 * states a shared layout and text style.
 */
package store.client.feature.favorites

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale
import store.client.core.data.home.GameCardModel
import store.client.core.designsystem.components.HeaderIconButton
import store.client.core.designsystem.components.SoftButton
import store.client.core.designsystem.components.RemoteImage
import store.client.core.designsystem.icons.StoreIcons
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors
import store.client.core.designsystem.util.toPersianDigits

@Composable
fun FavoritesScreen(
    viewModel: FavoritesViewModel,
    onBack: () -> Unit,
    onOpenGame: (String) -> Unit,
    modifier: Modifier = Modifier,
    button: @Composable (GameCardModel) -> Unit = {},
) {
    // collectAsState recomposes this function whenever the view model emits a new state.
    val state by viewModel.state.collectAsState()
    // The view model is reduced to a state value and method references, so FavoritesContent
    // depends only on plain values and lambdas, each of which has a default.
    FavoritesContent(
        state = state,
        modifier = modifier,
        onBack = onBack,
        onOpenGame = onOpenGame,
        onRetry = viewModel::load,
        onLoadMore = viewModel::loadMore,
        button = button,
    )
}

@Composable
fun FavoritesContent(
    state: FavoritesUiState,
    modifier: Modifier = Modifier,
    onBack: () -> Unit = {},
    onOpenGame: (String) -> Unit = {},
    onRetry: () -> Unit = {},
    onLoadMore: () -> Unit = {},
    button: @Composable (GameCardModel) -> Unit = {},
) {
    Column(modifier.fillMaxSize()) {
        Row(
            Modifier.fillMaxWidth().height(85.dp).padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            HeaderIconButton(StoreIcons.back, stringResource(R.string.favorites_back), onBack)
            Text(
                stringResource(R.string.favorites_title),
                color = DesignColors.onSurface,
                style = StoreText.sectionTitle.copy(fontSize = 20.sp),
            )
        }
        // weight(1f) gives the body all the height left after the 85dp header, and clipping before
        // background makes the fill follow the rounded top corners.
        Box(
            Modifier.weight(1f).fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
                .background(DesignColors.background),
        ) {
            // Every branch fills the whole body: Loading, Error and LoggedOut are matched by
            // equality, and Content is matched by type.
            when (state) {
                FavoritesUiState.Loading -> Centered { CircularProgressIndicator() }
                FavoritesUiState.Error -> Centered {
                    Message(stringResource(R.string.favorites_error))
                    // Retry calls onRetry, which FavoritesScreen wires to a full load rather than
                    // to loadMore.
                    SoftButton(stringResource(R.string.favorites_retry), onRetry)
                }
                FavoritesUiState.LoggedOut -> Centered {
                    Message(stringResource(R.string.favorites_login))
                }
                is FavoritesUiState.Content -> {
                    val content = state
                    // An empty list shows only the notice, so the paging footer never appears
                    // without items, even when nextCursor is set.
                    // The empty-state body stacks a 44 dp heart icon tinted with the line colour, a
                    // section-title heading and a hint; the null content description marks the icon
                    // as decorative for accessibility services.
                    if (content.items.isEmpty()) Centered {
                        Icon(
                            StoreIcons.heart,
                            contentDescription = null,
                            modifier = Modifier.size(44.dp),
                            tint = DesignColors.line,
                        )
                        Text(
                            stringResource(R.string.favorites_empty_title),
                            color = DesignColors.text,
                            style = StoreText.sectionTitle,
                        )
                        Message(stringResource(R.string.favorites_empty_hint))
                    }
                    else LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(14.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Compose requires lazy-list keys to be unique, so two games with the same
                        // id make this list throw.
                        items(content.items, key = { it.id }) { game ->
                            Row(game, onOpenGame, button)
                        }
                        // The footer exists only while nextCursor is non-null, so a null cursor
                        // ends paging.
                        if (content.nextCursor != null) {
                            item {
                                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                                    // While loadingMore is set, text replaces the button, so no
                                    // second request can start. After a failure only the label
                                    // changes: with loadMoreFailed true and loadingMore false, the
                                    // button reads retry but still calls onLoadMore.
                                    if (content.loadingMore) Message(stringResource(R.string.favorites_loading))
                                    else SoftButton(
                                        stringResource(
                                            if (content.loadMoreFailed) R.string.favorites_retry
                                            else R.string.favorites_show_more
                                        ),
                                        onLoadMore,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shares its name with the Compose Row, and calls are told apart by argument types: a
 * GameCardModel first selects this function, while a Modifier first selects the layout, as in the
 * call below.
 */
@Composable
internal fun Row(
    game: GameCardModel,
    onOpenGame: (String) -> Unit,
    button: @Composable (GameCardModel) -> Unit,
) {
    // One shape is used for clip, background and border so that the fill and the outline all
    // follow the 22dp corners.
    val shape = RoundedCornerShape(22.dp)
    Row(
        Modifier.fillMaxWidth()
            .clip(shape)
            .background(DesignColors.surfaceLightDialog.copy(alpha = 0.72f), shape)
            .border(1.dp, DesignColors.onSurface, shape)
            .clickable { onOpenGame(game.slug) }
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(56.dp).clip(RoundedCornerShape(16.dp))) {
            RemoteImage(game.iconUrl, game.placeholderColor, Modifier.fillMaxSize())
        }
        // weight(1f) lets the text column take only the space the icon and button leave, so long
        // titles end in an ellipsis instead of pushing the button out.
        Column(Modifier.weight(1f)) {
            Text(
                game.title,
                color = DesignColors.text,
                style = StoreText.body.copy(fontSize = 15.sp, fontWeight = FontWeight.Bold),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The genre line is skipped when there are no genres, so such rows are shorter.
            if (game.genres.isNotEmpty()) {
                Text(
                    game.genres.joinToString(" · "),
                    color = DesignColors.muted,
                    style = StoreText.tag,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            game.rating?.let {
                Text(
                    "${"%.1f".format(Locale.US, it).replace('.', '\u066b').toPersianDigits()} ★",
                    color = DesignColors.rating,
                    style = StoreText.tag.copy(fontWeight = FontWeight.Bold),
                )
            }
        }
        // The trailing slot is capped at 104dp wide, and FavoritesScreen's default slot draws
        // nothing.
        Box(Modifier.widthIn(max = 104.dp)) { button(game) }
    }
}

@Composable
private fun Centered(content: @Composable () -> Unit) {
    // spacedBy with CenterVertically centers the whole group vertically and keeps 12dp between its
    // children.
    Column(
        Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) { content() }
}

/**
 * Muted, centered body text shared by the state notices and the paging footer's loading label.
 */
@Composable
internal fun Message(text: String) =
    Text(text, color = DesignColors.muted, style = StoreText.body, textAlign = TextAlign.Center)
