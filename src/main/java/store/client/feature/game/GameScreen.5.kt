/*
 * Adds the lazy-list items for a loaded game: an optional banner, a header and a titled screenshot
 * section, taking every action as a callback so the caller owns favorites, sharing, video playback
 * and the selected screenshot.
 */
package store.client.feature.game

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import store.client.core.data.game.GameDetailModel
import store.client.core.designsystem.components.RemoteImage
import store.client.core.designsystem.components.ScreenshotStrip
import store.client.core.designsystem.components.SectionTitle

// Lazy list items for the game banner, header and screenshots.
private fun LazyListScope.loadedContent(
    game: GameDetailModel,
    pad: Modifier,
    installButton: @Composable (GameDetailModel) -> Unit,
    onShareGame: (GameDetailModel) -> Unit,
    isFavorite: (GameDetailModel) -> Boolean,
    onToggleFavorite: (GameDetailModel) -> Unit,
    onPlayVideo: (String) -> Unit,
    viewerDelegate: MutableState<Int?>,
) {
    // Added only when a banner exists; otherwise the header is the first item.
    game.banner?.let { banner ->
        item {
            Box(pad) {
                Banner(banner, game.video?.url, onPlayVideo)
            }
        }
    }
    item {
        Box(pad) {
            Header(game, installButton, onShareGame, isFavorite(game), onToggleFavorite)
        }
    }

    item {
        Column {
            SectionTitle(stringResource(R.string.game_screenshots))
            // The strip receives indices, not screenshots: 3 screenshots give [0, 1, 2]; a
            // received index is stored in viewerDelegate, and each index is looked up again to
            // draw its image. The title shows even with none.
            ScreenshotStrip(
                game.screenshots.indices.toList(),
                pad,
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
