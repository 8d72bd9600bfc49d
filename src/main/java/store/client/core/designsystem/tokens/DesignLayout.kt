/*
 * Three fixed dp sizes for page layout: a width cap, a bottom reserve and a top radius.
 */
package store.client.core.designsystem.tokens

import androidx.compose.ui.unit.dp

object DesignLayout {
    val maxContentWidth = 760.dp
    val bottomNavReserve = 88.dp
    val mainTopRadius = 28.dp
}
