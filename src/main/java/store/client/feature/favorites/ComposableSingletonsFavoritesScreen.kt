/*
 * Holds prebuilt composable lambdas for the favorites screen: two card slots that draw nothing,
 * and three status bodies. The status bodies show a loading message, a login prompt, or an
 * empty-list notice, each built from string resources.
 */
package store.client.feature.favorites

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import store.client.core.data.home.GameCardModel
import store.client.core.designsystem.icons.StoreIcons
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors

internal object ComposableSingletonsFavoritesScreen {
    // Card slot content that renders nothing.
    internal val `lambda$1415434653`: @Composable (GameCardModel) -> Unit = {
    }

    internal val `lambda$-1029205401`: @Composable (GameCardModel) -> Unit = {
    }

    internal val `lambda$-1527416157`: @Composable () -> Unit = {
        Message(stringResource(R.string.favorites_loading))
    }

    internal val `lambda$368175003`: @Composable () -> Unit = {
        Message(stringResource(R.string.favorites_login))
    }

    /**
     * The empty-state body stacks a 44 dp heart icon tinted with the line colour, a section-title
     * heading and a hint; the null content description marks the icon as decorative for
     * accessibility services.
     */
    internal val `lambda$-1708356831`: @Composable () -> Unit = {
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
}
