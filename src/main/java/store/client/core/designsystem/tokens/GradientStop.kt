/*
 * One gradient stop, pairing a color with a percent value.
 */
package store.client.core.designsystem.tokens

import androidx.compose.ui.graphics.Color

class GradientStop(
    val color:   Color,
    val percent: Float,
)
