/*
 * Lays out a section heading as one row: a small rounded bar filled with a gradient, the title
 * text taking the remaining width, and an optional trailing slot the caller supplies. Spacing, bar
 * dimensions, gradient, type style and color all come from design tokens, so changing those tokens
 * restyles every section title.
 */
package store.client.core.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors
import store.client.core.designsystem.tokens.DesignGradients
import store.client.core.designsystem.tokens.DesignSize
import store.client.core.designsystem.tokens.DesignSpacing

/**
 * 区域标题 SectionTitle：渐变色条 + 标题文字 + 尾插 slot。
 */
@Composable
fun SectionTitle(
    title: String,
    modifier: Modifier = Modifier,
    more: (@Composable () -> Unit)? = null,
) {
    // The padding list is read by index as top, end, bottom, start (pad[0] to pad[3]), so it must
    // hold at least four entries in that order.
    val pad = DesignSpacing.sectionTitlePadding
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = pad[3], top = pad[0], end = pad[1], bottom = pad[2]),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // bar[0] is the width and bar[1] the height, both plain numbers converted to dp here.
        val bar = DesignSize.sectionBar
        Box(
            modifier = Modifier
                .size(width = bar[0].dp, height = bar[1].dp)
                .background(
                    DesignGradients.sectionBar.toBrush(),
                    RoundedCornerShape(4.dp),
                ),
        )
        // Weight 1f makes the title absorb the leftover width, which keeps the trailing slot
        // pushed to the end edge.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = StoreText.sectionTitle,
            color = DesignColors.text,
        )
        // When more is null nothing is emitted, and the title still stretches to the end padding.
        more?.invoke()
    }
}
