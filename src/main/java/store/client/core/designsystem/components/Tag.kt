/*
 * Draws a short text label on a pill-shaped background, with colors, corner radius and text style
 * all taken from the shared design tokens.
 */
package store.client.core.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors
import store.client.core.designsystem.tokens.DesignRadiusRole

@Composable
fun Tag(text: String, modifier: Modifier = Modifier) {
    // The caller's modifier goes first, then the background, then the padding, so the pill color
    // also fills the 10 by 2 dp padding around the text.
    Text(
        text = text,
        modifier = modifier
            .background(DesignColors.tag, RoundedCornerShape(DesignRadiusRole.pill))
            .padding(horizontal = 10.dp, vertical = 2.dp),
        color = DesignColors.onTag,
        style = StoreText.tag,
    )
}
