/*
 * Builds the app theme from a fixed light color scheme over the design color tokens and a
 * typography taken from StoreText. StoreTheme wraps content in that Material theme and forces
 * right-to-left layout. Every StoreText style is made by style, so all of them share one font
 * family.
 */
package store.client.core.designsystem.theme

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import store.client.core.designsystem.tokens.DesignColors

/**
 * Read by style for every StoreText entry, so changing it changes all app text styles.
 */
val StoreFontFamily: FontFamily = FontFamily.SansSerif

/**
 * error maps to primaryDeep and onPrimary to onSurface. Slots not set here keep the
 * lightColorScheme defaults.
 */
private val StoreColorScheme: ColorScheme =
    lightColorScheme(
        primary = DesignColors.primary,
        onPrimary = DesignColors.onSurface,
        background = DesignColors.background,
        onBackground = DesignColors.text,
        surface = DesignColors.surface,
        onSurface = DesignColors.onSurface,
        error = DesignColors.primaryDeep,
        outline = DesignColors.line,
    )

/**
 * Only these three slots are set. Other Material text roles keep their defaults and do not use
 * StoreFontFamily.
 */
private val StoreTypography: Typography =
    Typography(
        titleMedium = StoreText.sectionTitle,
        bodyMedium = StoreText.body,
        labelLarge = StoreText.button,
    )

// Line height is the font size scaled by the given ratio, keeping the size's unit.
internal fun style(
    size: TextUnit,
    weight: FontWeight,
    lineHeightMultiplier: Float,
): TextStyle =
    TextStyle(
        fontFamily = StoreFontFamily,
        fontSize = size,
        fontWeight = weight,
        lineHeight = size * lineHeightMultiplier,
    )

// The whole app is laid out right-to-left.
@Composable
fun StoreTheme(content: @Composable () -> Unit) {
    // The provider sits outside MaterialTheme, so the theme and the content both see Rtl.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        MaterialTheme(
            colorScheme = StoreColorScheme,
            typography = StoreTypography,
        ) {
            // Under Rtl, TopStart places the content at the top right.
            Box(contentAlignment = Alignment.TopStart) {
                content()
            }
        }
    }
}
