/*
 * Turns SVG path strings into 24 by 24 dp ImageVectors whose viewport is also 24 units, so at the
 * default size one path unit is one dp.
 */
@file:JvmName("StoreIconsKt")

package store.client.core.designsystem.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.dp

/**
 * icon() is strokedIcon with the default line width of 1.7 units.
 */
internal fun icon(name: String, vararg paths: String): ImageVector = strokedIcon(name, 1.7f, *paths)

/**
 * Each path string is parsed on its own and added with the same black stroke and rounded caps and
 * joins, and no fill is set.
 */
internal fun strokedIcon(name: String, width: Float, vararg paths: String): ImageVector {
    val builder = ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f)
    paths.forEach { path ->
        builder.addPath(
            pathData = PathParser().parsePathString(path).toNodes(),
            stroke = SolidColor(Color.Black),
            strokeLineWidth = width,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        )
    }
    return builder.build()
}

/**
 * filledIcon takes exactly one path and sets only a fill, so the shape is drawn with no outline.
 */
internal fun filledIcon(name: String, d: String): ImageVector =
    ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f).addPath(
        pathData = PathParser().parsePathString(d).toNodes(),
        fill = SolidColor(Color.Black),
    ).build()

// SVG path for a full circle drawn as two half-circle arcs.
internal fun circle(cx: Float, cy: Float, r: Float): String =
    "M${cx - r} ${cy}a$r $r 0 1 0 ${2 * r} 0a$r $r 0 1 0 ${-2 * r} 0z"
