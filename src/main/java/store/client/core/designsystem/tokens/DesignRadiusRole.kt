/*
 * Corner radii in dp keyed by component role; these are literal values, not references to
 * DesignRadius, so changing the scale leaves them untouched.
 */
package store.client.core.designsystem.tokens

import androidx.compose.ui.unit.dp

object DesignRadiusRole {
    val tag         = 6.dp
    val pill        = 20.dp
    val card        = 14.dp
    val listingCard = 16.dp
    val iconButton  = 16.dp
    val button      = 22.dp
    val hero        = 22.dp
    val tabs        = 24.dp
    val main        = 28.dp
    val navBar      = 30.dp
    val dialog      = 22.dp
    val toast       = 13.dp
}
