/*
 * Renders a compact label-over-value cell on a soft rounded surface, with size and placement left
 * to the caller's modifier.
 */
package store.client.feature.game

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors

// A rounded box that stacks a muted label above a value.
@Composable
private fun InfoCell(label: String, value: String, modifier: Modifier) {
    // One shape feeds both clip and background, so the fill and the clipped content share the same
    // 16dp corners.
    val shape = RoundedCornerShape(16.dp)
    // The caller's modifier is applied first, so its size and placement sit outside the clip, and
    // the padding falls inside the filled background.
    Column(
        modifier = modifier
            .clip(shape)
            .background(DesignColors.surfaceSoft, shape)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Column spacing leaves a 4dp gap between label and value.
        Text(label, color = DesignColors.muted, style = StoreText.tag)
        Text(value, color = DesignColors.text, style = StoreText.body)
    }
}
