/*
 * Shadow tokens, each a list of ShadowSpec so that one surface can stack several shadows. Every
 * entry passes two Dp values, an ARGB colour and an inset flag positionally. Most tokens hold a
 * single outer shadow.
 */
package store.client.core.designsystem.tokens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object DesignElevation {
    val hero = listOf(ShadowSpec(13.dp, 30.dp, Color(0x29291634), inset = false))
    val card = listOf(ShadowSpec(7.dp, 18.dp, Color(0x1621162A), inset = false))
    val cardSmall = listOf(ShadowSpec(4.dp, 9.dp, Color(0x18332145), inset = false))
    val gameCard = listOf(ShadowSpec(3.dp, 10.dp, Color(0x1228162B), inset = false))
    val feedCard = listOf(ShadowSpec(6.dp, 15.dp, Color(0x16242037), inset = false))
    val panel = listOf(ShadowSpec(5.dp, 12.dp, Color(0x183C2152), inset = false))
    /**
     * This pairs an outer shadow with an inset one whose first Dp value is negative (-1 dp).
     */
    val primaryButton = listOf(
        ShadowSpec(5.dp, 10.dp, Color(0x33C90049), inset = false),
        ShadowSpec((-1).dp, 2.dp, Color(0x77FFA080), inset = true),
    )
    /**
     * It follows the same two-layer pattern as primaryButton with larger values: 6 and 20 dp for
     * the outer shadow, and -2 and 4 dp for the inset one.
     */
    val navActive = listOf(
        ShadowSpec(6.dp, 20.dp, Color(0x4DDC1246), inset = false),
        ShadowSpec((-2).dp, 4.dp, Color(0x80FF898B), inset = true),
    )
    val navBar = listOf(ShadowSpec((-8).dp, 24.dp, Color(0x30161129), inset = false))
    val toast = listOf(ShadowSpec(6.dp, 18.dp, Color(0x00FF0003), inset = false))
    val dialog = listOf(ShadowSpec(20.dp, 80.dp, Color(0x00FF0007), inset = false))
    val insetHighlight = listOf(ShadowSpec(1.dp, 0.dp, Color(0x08FFFFFF), inset = true))
}
