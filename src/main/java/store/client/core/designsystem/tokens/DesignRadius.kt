/*
 * Fixed corner-radius scale in dp, from xs at 6 up to full at 9999.
 */
package store.client.core.designsystem.tokens

import androidx.compose.ui.unit.dp

object DesignRadius {
    val xs   = 6.dp
    val sm   = 10.dp
    val md   = 14.dp
    val lg   = 18.dp
    val xl   = 22.dp
    val xxl  = 28.dp
    val full = 9999.dp
}
