/*
 * Typography tokens grouped into nested objects: font sizes in sp, weights as numeric FontWeight
 * values, and line heights as unitless multipliers.
 */
package store.client.core.designsystem.tokens

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object DesignType {
    object Size {
        val n2xs    = 7.sp
        val xs      = 8.sp
        val sm      = 9.sp
        val caption = 10.sp
        val label   = 11.sp
        val body    = 12.sp
        val bodyLg  = 14.sp
        val button  = 15.sp
        val title   = 16.sp
        val titleLg = 17.sp
        val heading = 18.sp
        val headingLg = 19.sp
        val score   = 20.sp
        val display = 23.sp
    }

    object Weight {
        val ultraLight = FontWeight(200)
        val light      = FontWeight(300)
        val regular    = FontWeight(400)
        val medium     = FontWeight(500)
        val bold       = FontWeight(700)
    }

    /**
     * These are factors, not sp; multiplying by a font size gives the line height, so body 1.9 on
     * the 12 sp body size gives 22.8 sp.
     */
    object LineHeight {
        const val tight   = 1.05f
        const val body    = 1.9f
        const val heading = 1.6f
        const val loose   = 2.0f
    }
}
