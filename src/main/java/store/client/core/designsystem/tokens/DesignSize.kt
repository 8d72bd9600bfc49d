/*
 * Component dimensions in dp, plus ratios and small shapes stored as two-element float lists that
 * carry no unit.
 */
package store.client.core.designsystem.tokens

import androidx.compose.ui.unit.dp

object DesignSize {
    /**
     * touchMin, iconButton and tabHeight are separate 44 dp literals, so editing one leaves the
     * others as they are.
     */
    val touchMin                 = 44.dp

    val iconDefault              = 23.dp
    val iconNav                  = 25.dp
    val iconButton               = 44.dp
    val iconButtonGameHeader     = 32.dp
    val avatarHeader             = 36.dp
    val avatarReview             = 42.dp
    val gameIcon                 = 65.dp
    val headerHeight             = 94.dp
    val gameHeaderHeight         = 84.dp
    val profileHeaderHeight      = 85.dp
    val navItemMinHeight         = 56.dp
    val installButtonMinWidth    = 150.dp
    val buttonMinHeight          = 42.dp
    val softButtonMinHeight      = 34.dp
    val tabHeight                = 44.dp

    /**
     * Each ratio is two floats rather than one quotient; for example, 1900 divided by 1165 is
     * about 1.63.
     */
    val heroAspect            = listOf(1900f, 1165f)
    val gameBannerAspect      = listOf(3f, 1f)
    val cardImageAspect       = listOf(1f, 1f)

    val starIcon = 19.dp

    /**
     * These pairs are plain Float values, not Dp, so callers must apply the unit themselves when
     * reading indexes 0 and 1.
     */
    val dotHitArea      = listOf(24f, 32f)
    val dotVisible      = listOf(6f, 6f)
    val dotActive       = listOf(20f, 6f)
    val sectionBar      = listOf(5f, 25f)
}
