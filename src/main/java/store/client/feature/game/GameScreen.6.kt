/*
 * Lays out the top of a game's detail page in Compose from a GameDetailModel: icon and text beside
 * each other, then the rating next to an install control supplied by the caller, then favorite and
 * share buttons. No state is kept here. The caller passes the favorite flag, and each tap is
 * reported back through a callback with the same game, so the label only flips when the caller
 * recomposes with a new flag.
 */
package store.client.feature.game

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import store.client.core.data.game.GameDetailModel
import store.client.core.designsystem.components.GameIcon
import store.client.core.designsystem.components.RemoteImage
import store.client.core.designsystem.components.SoftButton
import store.client.core.designsystem.components.Tag
import store.client.core.designsystem.icons.StoreIcons
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors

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
                Modifier.weight(1f), icon = StoreIcons.heart)
            // Both buttons use weight 1f, so they split the width left after the 10 dp gap
            // equally.
            SoftButton(stringResource(R.string.game_share), remember(game, onShare) { { onShare(game) } },
                Modifier.weight(1f), icon = StoreIcons.share)
        }
    }
}
