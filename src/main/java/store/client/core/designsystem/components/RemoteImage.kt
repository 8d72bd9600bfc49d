/*
 * Draws a network image over a solid backdrop whose color comes from a hex string. parseHexColor
 * turns that string into an opaque Color, and RemoteImage uses the result as the Box background,
 * falling back to transparent when parsing fails.
 */
package store.client.core.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage

/** 解析 `#RRGGBB` 为 Compose Color。 */
fun parseHexColor(hex: String): Color? {
    val digits = hex.removePrefix("#")
    // Only six hex digits are accepted, so three-digit or eight-digit forms with alpha return
    // null.
    if (digits.length != 6) return null
    val rgb = digits.toLongOrNull(16) ?: return null
    // OR-ing 0xFF000000 forces full opacity, e.g. "#1A2B3C" parses to 0x1A2B3C and becomes
    // 0xFF1A2B3C.
    return Color(0xFF000000L or rgb)
}

/**
 * 远程图片：placeholderColor 作带底色的占位，
 * 图片加载完成后覆盖其上；url 为空或加载失败时只露出占位色。
 */
@Composable
fun RemoteImage(
    url: String,
    placeholderColor: String,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
) {
    Box(
        modifier = modifier.background(parseHexColor(placeholderColor) ?: Color.Transparent),
        contentAlignment = Alignment.TopStart,
    ) {
        // Filling the Box lets the loaded image cover the backdrop completely; a null description
        // marks it decorative.
        AsyncImage(
            model = url,
            contentDescription = null,
            contentScale = contentScale,
            modifier = Modifier.fillMaxSize(),
        )
    }
}
