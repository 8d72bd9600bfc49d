/*
 * Named text styles, each built once by style from a size token, a weight token and a line-height
 * ratio; StoreTheme puts three of them into the Material typography.
 */
package store.client.core.designsystem.theme

import androidx.compose.ui.text.TextStyle
import store.client.core.designsystem.tokens.DesignType

object StoreText {
    /**
     * The line height here is 1.7 times the heading size.
     */
    val sectionTitle = style(DesignType.Size.heading, DesignType.Weight.bold, 1.7f)
    val cardTitle = style(DesignType.Size.label, DesignType.Weight.bold, 1.9f)
    val body = style(DesignType.Size.body, DesignType.Weight.regular, 1.9f)
    val tag = style(DesignType.Size.sm, DesignType.Weight.regular, 1.8f)
    val button = style(DesignType.Size.button, DesignType.Weight.bold, 1.6f)
    val buttonSmall = style(DesignType.Size.label, DesignType.Weight.regular, 1.6f)
    val navLabel = style(DesignType.Size.label, DesignType.Weight.regular, 1.6f)
    val navLabelActive = style(DesignType.Size.label, DesignType.Weight.bold, 1.6f)
}
