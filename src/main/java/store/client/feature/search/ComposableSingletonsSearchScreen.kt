/*
 * Holds shared composable lambdas for the search screen: a localized loading message, and two card
 * slots that draw nothing. The slots are `var`, so other code can replace them at runtime.
 */
package store.client.feature.search

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import store.client.core.data.home.GameCardModel
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors

/**
 * Looks up the string resource during composition, so the text follows the current locale.
 */
internal val loadingText: @Composable () -> Unit = {
        Text(
            text =
                stringResource(
                    R.string.search_loading,
                ),
            color = DesignColors.text,
            style = StoreText.body,
        )
    }

// Card slots that render nothing.
internal var emptyCardSlot: @Composable (card: GameCardModel) -> Unit = { _ -> }

internal var emptyResultCardSlot: @Composable (card: GameCardModel) -> Unit = { _ -> }
