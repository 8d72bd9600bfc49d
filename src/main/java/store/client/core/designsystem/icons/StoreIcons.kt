/*
 * Holds the app's vector icons as ready-built ImageVector values, each assembled from SVG path
 * strings by the builder helpers in the same package. Most use icon() with its default thin
 * stroke, the install-prefixed icons and chevronStart pass a stroke width of 2, and play is
 * filled. Because the values sit in an object, every icon is parsed and built together the first
 * time any member of StoreIcons is read.
 */
package store.client.core.designsystem.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.dp

object StoreIcons {
    val home: ImageVector = icon("home", "m3 10 9-7 9 7v10H3z", "M9 20v-7h6v7")
    /**
     * circle() strings and raw path strings can be mixed in one call, and each argument becomes
     * its own stroked path in the order given; for example circle(12f, 12f, 8f) yields "M4.0
     * 12.0a8.0 8.0 0 1 0 16.0 0a8.0 8.0 0 1 0 -16.0 0z".
     */
    val challenges: ImageVector = icon("challenges", circle(12f, 12f, 8f), circle(12f, 12f, 4f), "m12 12 8-8m-4 0h4v4")
    val leaderboard: ImageVector = icon("leaderboard", "M8 3h8v6a4 4 0 0 1-8 0zM8 5H4v2a4 4 0 0 0 4 4m8-6h4v2a4 4 0 0 1-4 4M12 13v5m-4 3h8m-9 0v-3h10v3")
    val search: ImageVector = icon("search", circle(10f, 10f, 6f), "m15 15 5 5")
    val profile: ImageVector = icon("profile", circle(12f, 8f, 4f), "M4 21v-2a8 8 0 0 1 16 0v2")
    val heart: ImageVector = icon("heart", "M20.8 4.6a5.5 5.5 0 0 0-7.8 0L12 5.7l-1.1-1.1a5.5 5.5 0 0 0-7.8 7.8L12 21l8.8-8.6a5.5 5.5 0 0 0 0-7.8Z")
    val share: ImageVector = icon("share", circle(18f, 5f, 3f), circle(6f, 12f, 3f), circle(18f, 19f, 3f), "m9 10 6-4M9 14l6 4")
    val download: ImageVector = icon("download", "M12 3v12m-5-5 5 5 5-5M4 16v5h16v-5")
    val shield: ImageVector = icon("shield", "M12 3 5 6v5c0 4.4 3 8.3 7 10 4-1.7 7-5.6 7-10V6z", "m9 12 2 2 4-4")
    val close: ImageVector = icon("close", "m7 7 10 10M17 7 7 17")
    val starOutline: ImageVector = icon("star-outline", "m12 3 2.7 5.6 6.1.9-4.4 4.3 1 6.1L12 17l-5.4 2.9 1-6.1L3.2 9.5l6.1-.9z")
    val back: ImageVector = icon("back", "m10 5 7 7-7 7M17 12H3")
    /**
     * play is the only filled icon: filledIcon takes a single path and fills it with no stroke,
     * while installPlay below traces the same path data as a 2-unit outline.
     */
    val play: ImageVector = filledIcon("play", "m8 5 11 7-11 7z")
    val circleCheck: ImageVector = icon("circle-check", circle(12f, 12f, 9f), "m7 12 3 3 7-7")
    val help: ImageVector = icon("help", circle(12f, 12f, 9f), "M9 8a3 3 0 0 1 6 0c0 3-3 2-3 5m0 4h.01")
    val lock: ImageVector = icon("lock", "M7 10h10a2 2 0 0 1 2 2v7a2 2 0 0 1-2 2H7a2 2 0 0 1-2-2v-7a2 2 0 0 1 2-2z", "M8 10V6a4 4 0 0 1 8 0v4")
    val pencil: ImageVector = icon("pencil", "M4 20h4L19 9l-4-4L4 16z")
    val camera: ImageVector = icon("camera", "M4 8h3l2-3h6l2 3h3v12H4z", circle(12f, 14f, 3.5f))
    val logout: ImageVector = icon("logout", "M10 4H5v16h5M15 8l4 4-4 4M19 12H9")
    val refresh: ImageVector = icon("refresh", "M20 11a8 8 0 0 0-14.9-3M4 4v4h4M4 13a8 8 0 0 0 14.9 3M20 20v-4h-4")
    /**
     * user repeats the path data of profile, but it is a separate ImageVector with its own name.
     */
    val user: ImageVector = icon("user", circle(12f, 8f, 4f), "M4 21v-2a8 8 0 0 1 16 0v2")
    val document: ImageVector = icon("document", "M6 3h9l4 4v14H6zM14 3v5h5M9 12h7m-7 4h7")
    val wrench: ImageVector = icon("wrench", "M14.7 6.3a4 4 0 0 0-5.4 5.4L3 18l3 3 6.3-6.3a4 4 0 0 0 5.4-5.4l-2.5 2.5-2.4-.6-.6-2.4z")
    val wallet: ImageVector = icon("wallet", "M6 6h12a3 3 0 0 1 3 3v9a3 3 0 0 1-3 3H6a3 3 0 0 1-3-3V9a3 3 0 0 1 3-3z", "M4 6V3h14v3m-3 5h6v6h-6z")
    val chevronDown: ImageVector = icon("chevron-down", "m6 9 6 6 6-6")
    val chevronUp: ImageVector = icon("chevron-up", "m6 15 6-6 6 6")
    /**
     * From here on the stroke width is 2 instead of icon()'s 1.7, and several of these icons reuse
     * the path data of thinner icons above; installDownload matches download and installClose
     * matches close, for example.
     */
    val chevronStart: ImageVector = strokedIcon("chevron-start", 2f, "m14 6-6 6 6 6")
    val installDownload: ImageVector = strokedIcon("install-download", 2f, "M12 3v12m-5-5 5 5 5-5M4 16v5h16v-5")
    val installClock: ImageVector = strokedIcon("install-clock", 2f, circle(12f, 12f, 9f), "M12 7v5l3 2")
    val installClose: ImageVector = strokedIcon("install-close", 2f, "m7 7 10 10M17 7 7 17")
    val installPause: ImageVector = strokedIcon("install-pause", 2f, "M9 5v14M15 5v14")
    val installPlay: ImageVector = strokedIcon("install-play", 2f, "m8 5 11 7-11 7z")
    val installSpinner: ImageVector = strokedIcon("install-spinner", 2f, "M12 3a9 9 0 1 0 9 9")
    val installShield: ImageVector = strokedIcon("install-shield", 2f, "M12 3 5 6v5c0 4.4 3 8.3 7 10 4-1.7 7-5.6 7-10V6z", "m9 12 2 2 4-4")
    val installBox: ImageVector = strokedIcon("install-box", 2f, "M21 8 12 3 3 8v8l9 5 9-5z", "m3 8 9 5 9-5M12 13v8")
    val installUpdate: ImageVector = strokedIcon("install-update", 2f, "M20 11a8 8 0 0 0-14.9-3M4 4v4h4M4 13a8 8 0 0 0 14.9 3M20 20v-4h-4")
    val installRetry: ImageVector = strokedIcon("install-retry", 2f, "M4 12a8 8 0 1 0 2.3-5.7L4 8.6", "M4 4v4.6h4.6")
    val installBlock: ImageVector = strokedIcon("install-block", 2f, circle(12f, 12f, 9f), "m5.6 5.6 12.8 12.8")
}

/*
 * Turns SVG path strings into 24 by 24 dp ImageVectors whose viewport is also 24 units, so at the
 * default size one path unit is one dp.
 */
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
