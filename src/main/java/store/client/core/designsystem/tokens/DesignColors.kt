/*
 * A fixed palette of Compose colours, exposed as read-only properties on one singleton so that
 * every reference resolves to the same values. Each literal is a 32-bit ARGB value. The byte right
 * after 0x is alpha, so 0xff entries are opaque and the last few carry partial transparency.
 */
package store.client.core.designsystem.tokens

import androidx.compose.ui.graphics.Color

object DesignColors {
    val background = Color(0xffF0EEF7)
    val backgroundDeep = Color(0xff11111B)
    val backgroundDark = Color(0xff0D0D15)
    val backgroundDarkMain = Color(0xff191923)
    /**
     * This has the same value as backgroundDeep.
     */
    val text = Color(0xff11111B)
    val textOnDarkMode = Color(0xffF4F1F8)
    val muted = Color(0xff686571)
    val mutedLight = Color(0xff8C7F96)
    val line = Color(0xffDDD9E7)
    val primary = Color(0xffEE174E)
    val red = Color(0xffF01C4F)
    /**
     * This is identical to distributionBarDeep and to the first stop of
     * DesignGradients.primaryButton.
     */
    val primaryDeep = Color(0xffC70048)
    val primaryBright = Color(0xffFA0054)
    val primaryGlow = Color(0xffFF775B)
    val focusRing = Color(0xffF32756)
    val surface = Color(0xff242330)
    val onSurface = Color(0xffffffff)
    val surfaceCard = Color(0xff1C1B2B)
    val surfaceCardStart = Color(0xff292634)
    val surfaceCardEnd = Color(0xff1C1B27)
    val surfaceDialog = Color(0xff20202D)
    val surfaceToast = Color(0xff291B32)
    val surfaceLightDialog = Color(0xffFCF8FF)
    val onLightDialog = Color(0xff241B30)
    val surfaceSoft = Color(0xffF4EEFB)
    val borderSoft = Color(0xffDFD4ED)
    val onSoft = Color(0xff302637)
    val dangerSoft = Color(0xffFFF0F3)
    val dangerBorder = Color(0xffF5B5C6)
    val disabledText = Color(0xff5F5868)
    val progressTrack = Color(0xffE3D6F0)
    val progressPaused = Color(0xff9C8FAB)
    val tag = Color(0xffE8E1F1)
    val onTag = Color(0xff3D3547)
    val mainSurfaceTint = Color(0xffEEE7FA)
    val rating = Color(0xff087D45)
    val ratingOnDark = Color(0xff5BEAAB)
    val star = Color(0xffFFCE51)
    val starGold = Color(0xffFFBB00)
    val starGoldShadow = Color(0xffDC9100)
    val distributionBar = Color(0xffED0055)
    val distributionBarDeep = Color(0xffC70048)
    val success = Color(0xff04AD5C)
    /**
     * Alpha 0xB3 is 179/255, about 70% opacity.
     */
    val scrim = Color(0xB30B0911)
    /**
     * These white tints differ only in alpha: 0x14 is 20/255, roughly 8%, and 0x0d is 13/255,
     * roughly 5%.
     */
    val white8 = Color(0x14ffffff)
    val white5 = Color(0x0dffffff)
    val white12 = Color(0x20ffffff)
    val white40 = Color(0x70ffffff)
    /**
     * Alpha 0xFA is 250/255, about 98%, and the same value ends DesignGradients.heroScrim.
     */
    val overlayDark = Color(0xFA0C0D19)
}
