/*
 * Shows a full-screen, swipeable gallery of remote images on a dark background, with a page
 * counter, a close button and indicator dots. One pager state drives all of them: the counter and
 * dots read its current page, so they update as the user swipes. Both the close button and the
 * system back gesture call onClose, so the caller decides when to hide the overlay.
 */
package store.client.feature.game

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import store.client.core.data.game.ImageModel
import store.client.core.designsystem.components.HeaderIconButton
import store.client.core.designsystem.components.RemoteImage
import store.client.core.designsystem.icons.StoreIcons
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors
import store.client.core.designsystem.util.toPersianDigits

/**
 * Full-screen screenshot gallery overlay: a horizontal pager under a top
 * counter, bottom dots and a close button. [startIndex] selects the slide to
 * open on; nothing is shown when [images] is empty.
 */
@Composable
fun ScreenshotViewer(
    images: List<ImageModel>,
    startIndex: Int,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // This return must come before rememberPagerState, because lastIndex is -1 for an empty list
    // and coerceIn(0, -1) would throw IllegalArgumentException.
    if (images.isEmpty()) return
    // An out-of-range startIndex is clamped to the list. With 5 images, 7 opens on page 4 and -1
    // opens on page 0.
    val pager = rememberPagerState(
        initialPage = startIndex.coerceIn(0, images.lastIndex),
        pageCount = { images.size },
    )
    // While the viewer is in composition, system back calls onClose instead of doing the default
    // back navigation.
    BackHandler(onBack = onClose)

    // The background is applied before safeDrawingPadding, so the dark fill reaches behind the
    // system bars. The overlaid controls are still inset clear of those bars and display cutouts.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(DesignColors.backgroundDark)
            .safeDrawingPadding(),
    ) {
        // The 72dp vertical padding keeps images out of the top band (counter and close button)
        // and the bottom band (dots). ContentScale.Fit letterboxes each screenshot so all of it
        // stays visible.
        HorizontalPager(
            state = pager,
            modifier = Modifier
                .fillMaxSize()
                .padding(vertical = 72.dp),
            pageSpacing = 12.dp,
        ) { page ->
            RemoteImage(
                url = images[page].url,
                placeholderColor = images[page].placeholderColor,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 24.dp),
                contentScale = ContentScale.Fit,
            )
        }

        // Counter (top-center) — always in Persian digits.
        Text(
            text = stringResource(
                R.string.game_viewer_counter,
                (pager.currentPage + 1).toPersianDigits(),
                images.size.toPersianDigits(),
            ),
            modifier = Modifier.align(Alignment.TopCenter).padding(top = 24.dp),
            color = DesignColors.onSurface,
            style = StoreText.button,
        )

        // Declared after the pager, so it draws above it and receives taps in its corner.
        HeaderIconButton(
            icon = StoreIcons.close,
            contentDescription = stringResource(R.string.game_viewer_close),
            onClick = onClose,
            modifier = Modifier.align(Alignment.TopEnd).padding(12.dp),
        )

        // Dots (bottom-center) — active dot widened to a pill.
        Row(
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 24.dp),
        ) {
            // Each image gets one dot. On page index 2 of 4 images, the third dot becomes an 18dp
            // pill, the rest stay 6dp circles, and the counter reads 3 of 4.
            images.indices.forEach { i ->
                val active = i == pager.currentPage
                Box(
                    modifier = Modifier
                        .padding(horizontal = 3.dp)
                        .size(width = if (active) 18.dp else 6.dp, height = 6.dp)
                        .background(
                            if (active) DesignColors.primaryBright else DesignColors.white40,
                            CircleShape,
                        ),
                )
            }
        }
    }
}
