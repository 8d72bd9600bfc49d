/*
 * Renders the installed-games and downloads library pages with Jetpack Compose. Each Screen
 * composable collects its view model's state flow and passes the snapshot and callbacks to a
 * stateless Content composable. Content picks a layout from the UI state variant and builds a lazy
 * list of rows through the shared GameRow, Page and Centered helpers. The action at the end of
 * each row comes from the caller's button lambda, which gets the game and a byte count: the update
 * size, the download total, or 0. Only InstalledScreen asks its view model to refresh.
 */
package store.client.feature.library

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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import store.client.core.designsystem.components.SectionTitle
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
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

import kotlin.math.max

import store.client.core.data.library.DownloadItem
import store.client.core.data.library.InstalledItem
import store.client.core.data.library.InstalledListing
import store.client.core.data.library.LibraryGame
import store.client.core.designsystem.components.HeaderIconButton
import store.client.core.designsystem.components.PrimaryButton
import store.client.core.designsystem.components.RemoteImage
import store.client.core.designsystem.components.SoftButton
import store.client.core.designsystem.components.TwoSegmentTab
import store.client.core.designsystem.icons.StoreIcons
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors
import store.client.core.designsystem.util.toPersianDigits
import store.client.core.installer.InstallFailure
import store.client.core.installer.InstallState

@Composable
fun InstalledScreen(
    viewModel: InstalledViewModel,
    onBack: () -> Unit,
    onOpenGame: (String) -> Unit,
    modifier: Modifier = Modifier,
    button: @Composable (LibraryGame, Long) -> Unit = { _, _ -> },
) {
    val state by viewModel.state.collectAsState()
    // The effect is keyed on the view model, so refresh runs on first composition and again only
    // if a different view model instance is passed in. Ordinary recompositions do not repeat the
    // request. The same refresh is also passed down as the retry action.
    LaunchedEffect(viewModel) { viewModel.refresh() }
    InstalledContent(state, modifier, onBack, viewModel::updateAll, viewModel::refresh, onOpenGame, button)
}

@Composable
fun DownloadsScreen(
    viewModel: DownloadsViewModel,
    onBack: () -> Unit,
    onOpenGame: (String) -> Unit,
    modifier: Modifier = Modifier,
    button: @Composable (LibraryGame, Long) -> Unit = { _, _ -> },
) {
    // Reading .value during composition subscribes this screen to every state emission. Nothing
    // here starts a load, so the downloads view model must produce its own state.
    DownloadsContent(viewModel.state.collectAsState().value, modifier, onBack, viewModel::cancelAll, onOpenGame, button)
}

@Composable
fun InstalledContent(
    state: InstalledUiState,
    modifier: Modifier = Modifier,
    onBack: () -> Unit = {},
    onUpdateAll: () -> Unit = {},
    onRetry: () -> Unit = {},
    onOpenGame: (String) -> Unit = {},
    button: @Composable (LibraryGame, Long) -> Unit = { _, _ -> },
) {
    Page(stringResource(R.string.library_installed_title), onBack, modifier) {
        // Loading and Empty show a centred notice. Only Error offers a way out, through the retry
        // button that calls onRetry.
        when (state) {
            InstalledUiState.Loading -> Centered { Message(text = stringResource(R.string.library_loading)) }
            InstalledUiState.Error -> Centered {
                Message(stringResource(R.string.library_error))
                SoftButton(stringResource(R.string.library_retry), onRetry)
            }
            InstalledUiState.Empty -> Centered { Message(text = stringResource(R.string.library_installed_empty)) }
            is InstalledUiState.Content -> InstalledList(
                listing = state.listing,
                onUpdateAll = onUpdateAll,
                onOpenGame = onOpenGame,
                button = button,
            )
        }
    }
}

/**
 * Builds a single lazy column whose content depends on the selected tab. The selection is held in
 * rememberSaveable, so it survives configuration changes and process recreation. Tab 0 lists
 * pending updates first and the other installed games after them; tab 1 lists every installed game
 * sorted by title.
 */
@Composable
private fun InstalledList(
    listing: InstalledListing,
    onUpdateAll: () -> Unit,
    onOpenGame: (String) -> Unit,
    button: @Composable (LibraryGame, Long) -> Unit,
) {
    // 0 = updates tab, 1 = all installed games
    var tab by rememberSaveable { mutableIntStateOf(0) }
    val updates = listing.updates
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            // The first tab label shows the number of pending updates. For example, three updates
            // put "3" in Persian digits into the label.
            TwoSegmentTab(
                listOf(
                    stringResource(R.string.library_tab_updates, updates.size.toPersianDigits()),
                    stringResource(R.string.library_tab_installed),
                ),
                tab,
                { tab = it },
            )
        }
        if (tab == 0) {
            // The update-all button appears only when at least one update exists. Its label gives
            // listing.updateBytes in whole megabytes, rounded half up with a minimum of 1:
            // 1,572,864 bytes shows as 2, and 0 bytes shows as 1.
            if (updates.isNotEmpty()) item {
                PrimaryButton(stringResource(R.string.library_update_all, megabytes(listing.updateBytes)), onUpdateAll, Modifier.fillMaxWidth())
            }
            when {
                // Branch order matters here: an unchecked listing matches first even when its
                // update list is also empty.
                !listing.updatesChecked -> item {
                    Message(
                        text = stringResource(R.string.library_updates_unknown),
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                updates.isEmpty() -> item {
                    Message(
                        text = stringResource(R.string.library_all_up_to_date),
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
            // Lazy list keys must be unique across the whole column, not just this section. This
            // works because rest below removes the update entries by equality, so each update must
            // equal its entry in listing.items. Otherwise the same gameId would be emitted twice.
            items(updates, key = { it.game.gameId }) { InstalledRow(it, onOpenGame, button) }
            // Installed games without a pending update
            val rest = listing.items - updates.toSet()
            if (rest.isNotEmpty()) {
                // The title marks the start of the second section. It appears only when some
                // installed games have no pending update.
                item { SectionTitle(stringResource(R.string.library_up_to_date)) }
                items(rest, key = { it.game.gameId }) { InstalledRow(it, onOpenGame, button) }
            }
        } else {
            // Titles are sorted by plain String comparison, which is case-sensitive code-point
            // order and not locale collation. Because the sort is stable, equal titles keep their
            // listing order.
            items(listing.items.sortedBy { it.game.title }, key = { it.game.gameId }) {
                InstalledRow(it, onOpenGame, button)
            }
        }
        // The trailing blank item keeps the last row clear of the bottom navigation.
        item { Box(Modifier.height(96.dp)) }
    }
}

@Composable
private fun InstalledRow(
    item: InstalledItem,
    onOpenGame: (String) -> Unit,
    button: @Composable (LibraryGame, Long) -> Unit,
) {
    val update = item.update
    // A pending update wins over installedElsewhere, so a game installed elsewhere that has an
    // update still shows both versions. For example, installed 1.2 with a 5,242,880-byte update to
    // 1.3 shows "1.2", "1.3" and "5" megabytes.
    val subtitle = when {
        update != null -> stringResource(
            R.string.library_version_update,
            item.installedVersionName.toPersianDigits(),
            update.versionName.toPersianDigits(),
            megabytes(update.sizeBytes),
        )
        item.installedElsewhere -> stringResource(R.string.library_elsewhere)
        else -> stringResource(R.string.library_version, item.installedVersionName.toPersianDigits())
    }
    GameRow(item.game, subtitle, item.game.rating, onOpenGame) {
        // Games with no pending update pass 0 bytes to the button lambda.
        button(item.game, update?.sizeBytes ?: 0L)
    }
}

@Composable
fun DownloadsContent(
    state: DownloadsUiState,
    modifier: Modifier = Modifier,
    onBack: () -> Unit = {},
    onCancelAll: () -> Unit = {},
    onOpenGame: (String) -> Unit = {},
    button: @Composable (LibraryGame, Long) -> Unit = { _, _ -> },
) {
    Page(stringResource(R.string.library_downloads_title), onBack, modifier) {
        when (state) {
            DownloadsUiState.Loading -> Centered { Message(text = stringResource(R.string.library_loading)) }
            DownloadsUiState.Empty -> Centered { Message(text = stringResource(R.string.library_downloads_empty)) }
            is DownloadsUiState.Content -> LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                item {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        // The cancel-all label applies clickable before padding, so its touch area
                        // includes the 4dp inset around the text.
                        Text(stringResource(R.string.library_downloads_count, state.items.size.toPersianDigits()), color = DesignColors.muted, style = StoreText.tag)
                        Text(
                            stringResource(R.string.library_cancel_all),
                            modifier = Modifier
                                .clickable(onClick = onCancelAll)
                                .padding(4.dp),
                            color = DesignColors.primaryDeep,
                            style = StoreText.tag.copy(fontWeight = FontWeight.Bold),
                        )
                    }
                }
                // Each gameId may appear only once among the downloads, or the lazy column rejects
                // the duplicate key.
                items(state.items, key = { it.game.gameId }) { DownloadRow(it, onOpenGame, button) }
                item { Box(Modifier.height(96.dp)) }
            }
        }
    }
}

@Composable
private fun DownloadRow(
    item: DownloadItem,
    onOpenGame: (String) -> Unit,
    button: @Composable (LibraryGame, Long) -> Unit,
) {
    // Downloading and Paused show downloaded out of total in megabytes and pass totalBytes to the
    // button; for example, 3,145,728 of 10,485,760 reads 3 of 10. Failed shows the mapped reason
    // and passes 0. Every other state, including ones added later, shows the queued text and
    // passes 0.
    val (text, total) = when (val s = item.state) {
        is InstallState.Downloading -> stringResource(R.string.library_download_progress, megabytes(s.downloadedBytes), megabytes(s.totalBytes)) to s.totalBytes
        is InstallState.Paused -> stringResource(R.string.library_download_paused, megabytes(s.downloadedBytes), megabytes(s.totalBytes)) to s.totalBytes
        is InstallState.Failed -> stringResource(R.string.library_download_failed, stringResource(shortText(s.failure))) to 0L
        else -> stringResource(R.string.library_download_queued) to 0L
    }
    // Download rows never show a rating. The error flag switches the subtitle to the primaryDeep
    // colour only for failed downloads.
    GameRow(item.game, text, null, onOpenGame, subtitleIsError = item.state is InstallState.Failed) {
        button(item.game, total)
    }
}

/**
 * This when is an expression with no else branch, so a new InstallFailure variant fails to compile
 * until it is mapped here. HashMismatch and CertificateMismatch share one message.
 */
private fun shortText(failure: InstallFailure): Int = when (failure) {
    InstallFailure.Network -> R.string.library_failed_network
    InstallFailure.InsufficientStorage -> R.string.library_failed_storage
    InstallFailure.HashMismatch, InstallFailure.CertificateMismatch -> R.string.library_failed_invalid
    InstallFailure.UserCancelled -> R.string.library_failed_cancelled
    InstallFailure.Incompatible -> R.string.library_failed_incompatible
    InstallFailure.Conflict -> R.string.library_failed_conflict
    InstallFailure.Unknown -> R.string.library_failed_unknown
}

@Composable
private fun GameRow(
    game: LibraryGame,
    subtitle: String,
    rating: Double?,
    onOpenGame: (String) -> Unit,
    subtitleIsError: Boolean = false,
    trailing: @Composable () -> Unit,
) {
    // Clipping comes before background and clickable, so the fill and the ripple stay inside the
    // rounded card. Padding comes last, so the whole card, border included, responds to taps. A
    // tap passes the game's slug, not its gameId.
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
            RemoteImage(game.iconUrl, game.iconColor, Modifier.fillMaxSize())
        }
        // With weight 1, the text column takes whatever width is left after the 56dp icon and the
        // trailing slot, which is capped at 104dp.
        Column(Modifier.weight(1f)) {
            Text(game.title, color = DesignColors.text, style = StoreText.body.copy(fontSize = 15.sp, fontWeight = FontWeight.Bold), maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(subtitle, color = if (subtitleIsError) DesignColors.primaryDeep else DesignColors.muted, style = StoreText.tag, maxLines = 2)
            // Formatting with Locale.US guarantees a '.' decimal point for the replace step to
            // find. For example, 4.36 becomes "4.4", then "4٫4", then Persian digits followed by a
            // star. A null rating adds no line.
            rating?.let { Text("${String.format(Locale.US, "%.1f", it).replace('.', '٫').toPersianDigits()} ★", color = DesignColors.rating, style = StoreText.tag.copy(fontWeight = FontWeight.Bold)) }
        }
        Box(Modifier.widthIn(max = 104.dp), contentAlignment = Alignment.TopStart) { trailing() }
    }
}

@Composable
private fun Page(title: String, onBack: () -> Unit, modifier: Modifier, body: @Composable () -> Unit) {
    Column(modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().height(85.dp).padding(horizontal = 16.dp, vertical = 12.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            HeaderIconButton(StoreIcons.back, stringResource(R.string.library_back), onBack)
            Text(text = title, color = DesignColors.onSurface, style = StoreText.sectionTitle.copy(fontSize = 20.sp))
        }
        Box(Modifier.weight(1f).fillMaxWidth().clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp)).background(DesignColors.background), contentAlignment = Alignment.TopStart) { body() }
    }
}

@Composable
private fun Centered(content: @Composable () -> Unit) {
    // spacedBy with CenterVertically centres the group of children vertically and puts 12dp
    // between them, so a single child sits exactly in the middle.
    Column(
        Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) { content() }
}

@Composable
private fun Message(text: String, modifier: Modifier = Modifier) {
    // This text is centred and muted, matching the error state it is used in.
    Text(text, modifier = modifier, color = DesignColors.muted, style = StoreText.body, textAlign = TextAlign.Center)
}

// Whole megabytes in Persian digits, never less than 1
fun megabytes(bytes: Long) = max(1L, Math.round(bytes / 1_048_576.0)).toString().toPersianDigits()
