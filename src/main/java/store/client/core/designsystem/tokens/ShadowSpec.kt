/*
 * Shadow description with offset y, blur and color; inset is false unless given.
 */
package store.client.core.designsystem.tokens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

class ShadowSpec(
    val y:     Dp,
    val blur:  Dp,
    val color: Color,
    val inset: Boolean = false,
)
