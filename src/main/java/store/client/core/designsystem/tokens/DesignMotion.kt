/*
 * Carousel timing constants: two Int durations and a four-Float easing list.
 */
package store.client.core.designsystem.tokens

object DesignMotion {
    const val carouselAutoplayMs = 5500
    const val carouselSlideMs = 550
    val carouselSlideEasing = listOf(0.22f, 0.61f, 0.36f, 1f)
}
