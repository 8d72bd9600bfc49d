/*
 * Spacing tokens in dp: named gaps, a four-value title padding, and an ascending sixteen-step
 * scale read by index.
 */
package store.client.core.designsystem.tokens

import androidx.compose.ui.unit.dp

object DesignSpacing {
    val gutter   = 12.dp
    val cardGap  = 10.dp
    val railGap  = 12.dp

    val sectionTitlePadding  = listOf(23.dp, 18.dp, 16.dp, 18.dp)

    val scale = listOf(
        2.dp, 4.dp, 5.dp, 6.dp, 7.dp, 8.dp, 9.dp, 10.dp,
        12.dp, 14.dp, 16.dp, 18.dp, 20.dp, 22.dp, 24.dp, 28.dp
    )
}
