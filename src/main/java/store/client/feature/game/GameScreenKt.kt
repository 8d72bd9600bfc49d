/*
 * Stacks a remote image inside GameBanner's frame and, for a non-null video URL, a circular
 * control centered over it, so the caller is told which URL to play through onPlayVideo.
 */
package store.client.feature.game

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import store.client.core.data.game.ImageModel
import store.client.core.designsystem.components.GameBanner
import store.client.core.designsystem.components.RemoteImage
import store.client.core.designsystem.components.toBrush
import store.client.core.designsystem.icons.StoreIcons
import store.client.core.designsystem.tokens.DesignColors
import store.client.core.designsystem.tokens.DesignGradients

// Draws the game banner image and, when a video URL is present, an overlaid play button.

@Composable
private fun Banner(
    banner: ImageModel,
    videoUrl: String?,
    onPlayVideo: (String) -> Unit,
) {
    // Box draws its children in order, so the banner is painted first and the play control lands
    // on top of it.
    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
        GameBanner {
            RemoteImage(
                url = banner.url,
                placeholderColor = banner.placeholderColor,
                modifier = Modifier.fillMaxSize(),
            )
        }
        // When videoUrl is null, this block is skipped and no control or click target is composed;
        // otherwise the non-null url is captured for the click lambda.
        videoUrl?.let { url ->
            val label = stringResource(R.string.game_play_video)
            // Applying clip before background and clickable keeps the fill and the click ripple
            // inside the 56dp circle rather than its square bounds.
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(56.dp)
                    .clip(CircleShape)
                    .background(DesignGradients.primaryButton.toBrush(), CircleShape)
                    .border(2.dp, DesignColors.onSurface, CircleShape)
                    .clickable(
                        onClickLabel = label
                    ) { onPlayVideo(url) },
                contentAlignment = Alignment.Center,
            ) {
                // The outer Box's contentAlignment centers this 24dp icon, and the onSurface tint
                // matches the border color.
                Icon(
                    imageVector = StoreIcons.play,
                    contentDescription = label,
                    modifier = Modifier.size(24.dp),
                    tint = DesignColors.onSurface,
                )
            }
        }
    }
}
