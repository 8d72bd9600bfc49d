/*
 * Builds a brush whose shader is recomputed for each drawn size; stop colors and fractions are
 * computed once and shared by both shader kinds.
 */
package store.client.core.designsystem.components

import android.graphics.Shader
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.LinearGradientShader
import androidx.compose.ui.graphics.RadialGradientShader
import androidx.compose.ui.graphics.ShaderBrush
import store.client.core.designsystem.tokens.GradientSpec
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * Renders a [GradientSpec] as a shader brush. Linear gradients orient by the CSS angle (in the y-down
 * frame, a 180deg default runs top-to-bottom); radial gradients are centered on the top-right corner and
 * cover the full shape.
 */
fun GradientSpec.toBrush(): Brush {
    val colors = stops.map { it.color }
    // Percent stops become 0..1 fractions, so 50 maps to 0.5.
    val positions = stops.map { it.percent / 100f }
    return object : ShaderBrush() {
        override fun createShader(size: Size): Shader {
            return if (radial) {
                // The radius equals the longer side, e.g. 200 for a 200x100 shape.
                RadialGradientShader(
                    center = Offset(size.width, 0f),
                    radius = maxOf(size.width, size.height),
                    colors = colors,
                    colorStops = positions,
                )
            } else {
                // A missing angle falls back to 180, which yields direction (0, 1), pointing
                // straight down.
                val cssAngleDegrees = angle ?: 180f
                val angleRadians = Math.toRadians(cssAngleDegrees.toDouble())
                val directionX = sin(angleRadians).toFloat()
                // Y is negated so that 0 degrees points up in the y-down frame.
                val directionY = -cos(angleRadians).toFloat()
                // This is half the box's projection on the direction: 45 degrees on 100x100 gives
                // about 70.7, so the endpoints land on opposite corners.
                val halfLength = (abs(size.width * directionX) + abs(size.height * directionY)) / 2f
                val center = Offset(size.width / 2f, size.height / 2f)
                LinearGradientShader(
                    from = center - Offset(directionX * halfLength, directionY * halfLength),
                    to = center + Offset(directionX * halfLength, directionY * halfLength),
                    colors = colors,
                    colorStops = positions,
                )
            }
        }
    }
}
