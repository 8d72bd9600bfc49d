/*
 * Gradient tokens built from GradientSpec: a Boolean, a nullable Float and an ordered list of
 * GradientStop colour/position pairs. In every token, true comes with a null Float and false with
 * a number between 45 and 180, so the two always vary together. Stop positions use a 0 to 100
 * scale and rise within each list.
 */
package store.client.core.designsystem.tokens

import androidx.compose.ui.graphics.Color

object DesignGradients {
    /**
     * Color(0) is fully transparent, so this fades from a tint at alpha 0x66 (about 40%) to
     * nothing by position 30.
     */
    val bodyDark = GradientSpec(
        true, null,
        listOf(GradientStop(Color(0x664B102C), 0f), GradientStop(Color(0), 30f)),
    )
    val mainSurface = GradientSpec(
        true, null,
        listOf(GradientStop(Color(0x77DFDBED), 0f), GradientStop(Color(0), 35f)),
    )
    val headerGlow = GradientSpec(
        false, 150f,
        listOf(GradientStop(Color(0x5EDF0937), 0f), GradientStop(Color(0), 70f)),
    )
    val sectionBar = GradientSpec(
        false, 180f,
        listOf(GradientStop(Color(0xFFF42C60), 0f), GradientStop(Color(0xFFDF003C), 100f)),
    )
    /**
     * It starts at DesignColors.primaryDeep and ends at primaryGlow. The middle stop at 88 leaves
     * only the last 12 units for the change into primaryGlow.
     */
    val primaryButton = GradientSpec(
        false, 130f,
        listOf(
            GradientStop(Color(0xFFC70048), 0f),
            GradientStop(Color(0xFFF50052), 88f),
            GradientStop(Color(0xFFFF775B), 100f),
        ),
    )
    val morePill = GradientSpec(
        false, 135f,
        listOf(GradientStop(Color(0xFFA01343), 0f), GradientStop(Color(0xFFED1C4D), 100f)),
    )
    val navActive = GradientSpec(
        false, 145f,
        listOf(
            GradientStop(Color(0xFF9D1B50), 0f),
            GradientStop(Color(0xFFE91649), 80f),
            GradientStop(Color(0xFFFF6048), 100f),
        ),
    )
    val navBar = GradientSpec(
        false, 130f,
        listOf(GradientStop(Color(0xF7292A38), 0f), GradientStop(Color(0xFC12121D), 100f)),
    )
    val gameCard = GradientSpec(
        false, 135f,
        listOf(
            GradientStop(Color(0xFF42162A), 0f),
            GradientStop(Color(0xFF251522), 60f),
            GradientStop(Color(0xFF19131E), 100f),
        ),
    )
    val listingCard = GradientSpec(
        false, 135f,
        listOf(GradientStop(Color(0xFF20182B), 0f), GradientStop(Color(0xFF3A203B), 100f)),
    )
    val similarCard = GradientSpec(
        false, 120f,
        listOf(GradientStop(Color(0xFF1C192A), 0f), GradientStop(Color(0xFF3C1730), 100f)),
    )
    val tabs = GradientSpec(
        false, 180f,
        listOf(GradientStop(Color(0xFFFAF8FF), 0f), GradientStop(Color(0xFFE9E2F1), 100f)),
    )
    /**
     * The start alpha 0xB8 (184/255, about 72%) lets the background show through before the opaque
     * end.
     */
    val walletCard = GradientSpec(
        false, 130f,
        listOf(GradientStop(Color(0xB8FFFCFF), 0f), GradientStop(Color(0xFFF6EAFB), 100f)),
    )
    /**
     * This is a near-invisible white: alpha 0x0D is about 5% and 0x03 about 1%.
     */
    val iconButton = GradientSpec(
        false, 145f,
        listOf(GradientStop(Color(0x0DFFFFFF), 0f), GradientStop(Color(0x03FFFFFF), 100f)),
    )
    /**
     * The first stop sits at 26, not 0, and is fully transparent. The final colour equals
     * DesignColors.overlayDark.
     */
    val heroScrim = GradientSpec(
        false, 180f,
        listOf(
            GradientStop(Color(0x00080A14), 26f),
            GradientStop(Color(0x6610101D), 47f),
            GradientStop(Color(0xE011101E), 76f),
            GradientStop(Color(0xFA0C0D19), 100f),
        ),
    )
    val heroTint = GradientSpec(
        false, 45f,
        listOf(GradientStop(Color(0x45B81744), 0f), GradientStop(Color(0), 45f)),
    )
    val dot = GradientSpec(
        false, 180f,
        listOf(GradientStop(Color(0xFFFF6E81), 0f), GradientStop(Color(0xFFED164F), 100f)),
    )
}
