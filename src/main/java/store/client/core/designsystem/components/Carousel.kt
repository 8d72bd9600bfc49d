/*
 * Renders a rounded, fixed-aspect hero area that holds a horizontal pager, with a bottom row of a
 * pause toggle and one dot per page drawn over it. Three paths share the pager state: the autoplay
 * effect, the dot click handlers and the dot highlighting, which reads the current page on each
 * recomposition. The caller owns the pause state. This code only reads `paused` and reports taps
 * through onTogglePause, so the icon and autoplay change only when the caller passes a new value.
 */
package store.client.core.designsystem.components

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import store.client.core.designsystem.tokens.DesignColors
import store.client.core.designsystem.tokens.DesignMotion
import store.client.core.designsystem.tokens.DesignRadiusRole
import store.client.core.designsystem.tokens.DesignSize

/**
 * Featured carousel: a horizontal pager that slides with the
 * `DesignMotion.carouselSlideEasing` ease over 550 ms, autoplays every
 * 5500 ms unless paused or under reduced motion, and shows a Pause/Play
 * control followed by clickable page dots.
 */
@Composable
fun FeaturedCarousel(
    pageCount: Int,
    paused: Boolean,
    onTogglePause: () -> Unit,
    pauseLabel: String,
    modifier: Modifier = Modifier,
    reducedMotion: Boolean = false,
    page: @Composable (index: Int) -> Unit,
) {
    // The page count is passed as a lambda that the pager reads again later, so a new pageCount
    // takes effect without creating a new state. currentPage survives recomposition.
    val pagerState = rememberPagerState(pageCount = { pageCount })
    // This scope is tied to the composition, so dot-triggered scrolls still running are cancelled
    // when the carousel leaves composition.
    val scope = rememberCoroutineScope()
    // The four control points x1, y1, x2 and y2 are read by index, so carouselSlideEasing must
    // hold at least four values.
    val easing = CubicBezierEasing(
        DesignMotion.carouselSlideEasing[0],
        DesignMotion.carouselSlideEasing[1],
        DesignMotion.carouselSlideEasing[2],
        DesignMotion.carouselSlideEasing[3],
    )

    // Autoplay: only while not paused, never under reduced motion,
    // and not restarted on a page change.
    LaunchedEffect(paused, reducedMotion, pageCount) {
        // With fewer than two pages there is nowhere to advance to. The guard also keeps the
        // modulo below from ever dividing by zero.
        if (paused || reducedMotion || pageCount < 2) return@LaunchedEffect
        while (true) {
            delay(DesignMotion.carouselAutoplayMs.toLong())
            // This step wraps around: with 4 pages, from page 3 the next page is (3+1)%4 = 0.
            // currentPage is read again on every pass, so a manual swipe or dot tap changes the
            // base for the next step, but it does not restart the 5500 ms wait.
            val next = (pagerState.currentPage + 1) % pageCount
            // This call suspends until the slide ends, so each cycle takes about 5500 + 550 ms. A
            // change to any effect key cancels it, whether it is waiting or mid-slide. A swipe or
            // dot tap cancels only the slide, and autoplay goes on with the next cycle.
            try {
                pagerState.animateScrollToPage(
                    page = next,
                    animationSpec = tween(
                        durationMillis = DesignMotion.carouselSlideMs,
                        easing = easing,
                    ),
                )
            } catch (e: CancellationException) {
                ensureActive()
            }
        }
    }

    // The clip rounds the corners of both the pager and the overlay row.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(
                ratio =
                    DesignSize.heroAspect[0] / DesignSize.heroAspect[1],
            )
            .clip(RoundedCornerShape(DesignRadiusRole.hero)),
    ) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth(),
        ) { index -> page(index) }

        // The row is declared after the pager inside the Box, so it draws on top and gets taps
        // within its own bounds first.
        Row(
            modifier = Modifier.align(Alignment.BottomCenter),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Pause / Play control.
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clickable(
                        onClickLabel = pauseLabel,
                        role = Role.Button,
                        onClick = onTogglePause,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // The glyph shows the action a tap will perform: play while paused, pause bars
                // while running.
                Text(
                    text = if (paused) "▶" else "❚❚",
                    color = DesignColors.onSurface,
                )
            }

            // Page dots — the active one uses the active size and primary color, others translucent.
            for (index in 0 until pageCount) {
                // Reading currentPage here makes the dots recompose as the page changes. During a
                // swipe the highlight follows whichever page is nearer.
                val active = index == pagerState.currentPage
                // The outer box sets the touch target from dotHitArea, separate from the drawn
                // dot. A dot tap scrolls with the default animation spec, not the carousel easing.
                Box(
                    modifier = Modifier
                        .size(
                            width = DesignSize.dotHitArea[0].dp,
                            height = DesignSize.dotHitArea[1].dp,
                        )
                        .clickable { scope.launch { pagerState.animateScrollToPage(index) } },
                    contentAlignment = Alignment.Center,
                ) {
                    Box(
                        modifier = Modifier
                            .size(
                                width = (if (active) {
                                    // Only the width switches for the active dot. Height always
                                    // comes from dotVisible[1], so the active dot stretches
                                    // sideways only.
                                    DesignSize.dotActive
                                } else {
                                    DesignSize.dotVisible
                                })[0].dp,
                                height = DesignSize.dotVisible[1].dp,
                            )
                            .background(
                                color = if (active) {
                                    DesignColors.primary
                                } else {
                                    DesignColors.white40
                                },
                                shape = RoundedCornerShape(3.dp),
                            ),
                    )
                }
            }
        }
    }
}
