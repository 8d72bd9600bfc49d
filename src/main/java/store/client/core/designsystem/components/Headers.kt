/*
 * The home header: the brand name on the dark header glow, with the header's icon actions.
 */
package store.client.core.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors
import store.client.core.designsystem.tokens.DesignGradients
import store.client.core.designsystem.tokens.DesignSize
import store.client.core.designsystem.tokens.DesignType

@Composable
fun BrandHeader(
    brandName: String,
    modifier: Modifier = Modifier,
    actions: @Composable RowScope.() -> Unit = {},
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(DesignSize.headerHeight)
            .background(DesignColors.backgroundDeep)
            .background(DesignGradients.headerGlow.toBrush())
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = brandName,
            modifier = Modifier.weight(1f),
            color = DesignColors.onSurface,
            style = StoreText.sectionTitle.copy(fontSize = DesignType.Size.headingLg),
        )
        actions()
    }
}
