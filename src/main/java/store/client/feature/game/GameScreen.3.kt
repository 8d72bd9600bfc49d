/*
 * Renders a loaded game's detail page as a scrolling column whose items come from loadedItems,
 * with a full-screen screenshot viewer drawn over it when a screenshot index is set. Tab and
 * viewer state live in saveable holders that loadedItems receives, so items can change them.
 * Callers supply the install and review slots, and DefaultInstallButton is one ready-made install
 * slot.
 */
package store.client.feature.game

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import store.client.core.data.game.GameDetailModel
import store.client.core.designsystem.components.InstallButton
import store.client.core.designsystem.tokens.DesignLayout
import store.client.core.designsystem.tokens.DesignSpacing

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

	// Drawn after the list so the viewer sits on top; onDismiss clears the index, which closes it.
	viewer?.let { index ->
		ScreenshotViewer(
			screenshots = game.screenshots,
			startIndex = index,
			onDismiss = { viewer = null },
		)
	}
}
