/*
 * Holds four shared composable slots that take a GameDetailModel. Two render DefaultInstallButton
 * for the given game and two render nothing, so a caller can pass either a filled install slot or
 * an empty one.
 */
package store.client.feature.game

import androidx.compose.runtime.Composable
import store.client.core.data.game.GameDetailModel

internal object `ComposableSingletons$GameScreenKt` {
    // Default install-button slot and the matching empty slot.
    val `lambda$1429179513`: @Composable (GameDetailModel) -> Unit =
        { game -> DefaultInstallButton(game) }

    val `lambda$-948483161`: @Composable (GameDetailModel) -> Unit =
        {}

    /**
     * Same body as the first install-button slot, so either gives the same button for the same
     * game.
     */
    val `lambda$-1933715683`: @Composable (GameDetailModel) -> Unit =
        { game -> DefaultInstallButton(game) }

    val `lambda$1794067375`: @Composable (GameDetailModel) -> Unit =
        {}
}
