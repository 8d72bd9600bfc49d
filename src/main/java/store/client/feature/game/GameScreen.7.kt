/*
 * Renders a game's rating row, showing a muted "unrated" label when no rating exists and otherwise
 * a caption, the score and a star.
 */
package store.client.feature.game

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import store.client.core.data.game.GameDetailModel
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors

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
                        stringResource(R.string.game_rating_votes, game.ratingCount.count()),
                    style = StoreText.tag,
                    color = DesignColors.muted,
                )
            }
            // The score and star share the sectionTitle style, and the Row's 6dp spacing separates
            // them from the caption.
            Text(text = rating.scoreText(), style = StoreText.sectionTitle, color = DesignColors.rating)
            Text(text = "★", style = StoreText.sectionTitle, color = DesignColors.starGold)
        }
    }
}
