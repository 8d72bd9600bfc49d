/*
 * Holds two composable lambdas, each rendering Plain with the side_loading string; each is created
 * once and then reused.
 */
package store.client.feature.profile

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object ComposableSingletonsProfileScreenKt {
    internal val lambda: @Composable (() -> Unit) = {
        Plain(stringResource(R.string.side_loading))
    }

    internal val lambda2: @Composable (() -> Unit) = {
        Plain(stringResource(R.string.side_loading))
    }
}
