/*
 * Renders related games as a grid of two cards per row. Each card shows a title, a subtitle, an
 * optional rating and a remote icon, and tapping a card passes the game's slug to onOpenGame. Rows
 * and the cards within them are spaced by DesignSpacing.cardGap, and each card has weight 1f, so
 * the two cards in a row split its width evenly.
 */
package store.client.feature.game

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import store.client.core.data.home.GameCardModel
import store.client.core.designsystem.components.RemoteImage
import store.client.core.designsystem.components.SimilarGameCard
import store.client.core.designsystem.tokens.DesignSpacing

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
                        description = game.tagline.ifEmpty { game.genres.joinToString(separator = "، ") },
                        rating = game.rating?.let { scoreText(it) },
                        modifier = Modifier
                            .weight(1f)
                            .clickable(onClick = remember(onOpenGame, game) { { onOpenGame(game.slug) } }),
                        hero = {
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
