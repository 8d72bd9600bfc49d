/*
 * Draws a rounded action button in two sizes, styled and filled from the model.
 * InstallActionButton turns the size into measurements and asks colors for a style's container
 * modifier and content colour. It then stacks the background, accessibility text and click
 * handling on the caller's modifier. Inside, an optional icon, the label, an optional detail and
 * an optional trailing icon sit in a centred row, with a progress strip at the bottom while the
 * model has a progress value.
 */
package store.client.core.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors
import store.client.core.designsystem.tokens.DesignGradients

@Composable
fun InstallActionButton(
    model: InstallButtonModel,
    size: InstallButtonSize,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
) {
    // Any size other than Page gets the compact measurements: Page is 44dp tall with 22dp corners
    // and a 150dp minimum width, while the compact size is 32dp tall with 12dp corners and no
    // minimum width.
    val page = size == InstallButtonSize.Page
    val shape = RoundedCornerShape(if (page) 22.dp else 12.dp)
    // The container is a function that is applied to the modifier chain below, and content tints
    // both the icons and the text.
    val (container, content) = colors(model.style)
    // The height is appended to the caller's modifier, so anything the caller set comes first in
    // the chain.
    var heighted = modifier.height(if (page) 44.dp else 32.dp)
    if (page) {
        heighted = heighted.widthIn(min = 150.dp)
    }
    // The clip comes before the background, the click indication and the child boxes, so all of
    // them, including the progress strip, are cut to the same rounded corners.
    val sized = heighted.clip(shape)
    // The whole button is announced with the model's contentDescription, and clicks and long
    // clicks are ignored whenever model.enabled is false.
    Box(
        modifier = container(sized, shape)
            .semantics { contentDescription = model.contentDescription }
            .combinedClickable(
                enabled = model.enabled,
                role = Role.Button,
                onLongClick = onLongClick,
                onClick = onClick,
            ),
    ) {
        Row(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = if (page) 16.dp else 10.dp),
            horizontalArrangement = Arrangement.spacedBy(if (page) 7.dp else 5.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The leading and trailing icons pass no description of their own, so they add nothing
            // to what is announced for the button.
            model.icon?.let {
                Icon(
                    imageVector = it,
                    contentDescription = null,
                    modifier = Modifier.size(if (page) 19.dp else 15.dp),
                    tint = content,
                )
            }
            Text(
                text = model.label,
                color = content,
                maxLines = 1,
                style = StoreText.button.copy(
                    fontSize = if (page) 15.sp else 12.sp,
                    fontWeight = FontWeight.Bold,
                ),
            )
            // The detail text appears only at Page size and is dropped in the compact size even
            // when it is set.
            if (page) {
                model.detail?.let {
                    Text(
                        text = it,
                        color = content.copy(alpha = 0.85f),
                        maxLines = 1,
                        style = StoreText.tag.copy(fontSize = 10.sp),
                    )
                }
            }
            // The trailing icon uses the same tint as the label but is drawn at 60% alpha.
            model.trailingIcon?.let {
                Icon(
                    imageVector = it,
                    contentDescription = null,
                    modifier = Modifier
                        .size(if (page) 19.dp else 15.dp)
                        .alpha(0.6f),
                    tint = content,
                )
            }
        }
        // Thin progress strip along the bottom edge
        model.progress?.let { share ->
            Box(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .height(4.dp)
                    .background(DesignColors.progressTrack),
            ) {
                // The share is clamped to the range 0 to 1, so a value of 1.4 fills the whole 4dp
                // track and a value of -0.2 leaves it empty.
                val bar = Modifier
                    .fillMaxWidth(share.coerceIn(0f, 1f))
                    .height(4.dp)
                    .clip(RoundedCornerShape(2.dp))
                // A paused download shows a flat colour, while an active one shows the gradient
                // between the deep and bright primary colours.
                if (model.progressPaused) {
                    Box(bar.background(DesignColors.progressPaused))
                } else {
                    Box(
                        bar.background(
                            Brush.horizontalGradient(listOf(DesignColors.primaryDeep, DesignColors.primaryBright)),
                        ),
                    )
                }
            }
        }
    }
}

/** How to paint a button style: container modifier + content colour. */
private fun colors(style: InstallButtonStyle): Pair<(Modifier, RoundedCornerShape) -> Modifier, Color> = when (style) {
    // Each style returns a lambda instead of a finished modifier, so its background and border
    // take the same shape that InstallActionButton used for the clip.
    InstallButtonStyle.Primary -> Pair(
        { m, shape -> m.background(DesignGradients.primaryButton.toBrush(), shape) },
        DesignColors.onSurface,
    )

    InstallButtonStyle.Soft -> Pair(
        { m, shape ->
            m
                .background(DesignColors.surfaceSoft, shape)
                .border(1.dp, DesignColors.borderSoft, shape)
        },
        DesignColors.onSoft,
    )

    // Outlined paints OnSurface as its fill, draws a 1.5dp Primary border and uses PrimaryDeep for
    // its content.
    InstallButtonStyle.Outlined -> Pair(
        { m, shape ->
            m
                .background(DesignColors.onSurface, shape)
                .border(1.5.dp, DesignColors.primary, shape)
        },
        DesignColors.primaryDeep,
    )

    InstallButtonStyle.Dark -> Pair(
        { m, shape -> m.background(DesignColors.surface, shape) },
        DesignColors.onSurface,
    )

    // Danger uses the same content colour as Outlined, so only its soft fill and border set it
    // apart.
    InstallButtonStyle.Danger -> Pair(
        { m, shape ->
            m
                .background(DesignColors.dangerSoft, shape)
                .border(1.dp, DesignColors.dangerBorder, shape)
        },
        DesignColors.primaryDeep,
    )

    // This style only changes colours, since clickability comes from model.enabled alone, so the
    // look and whether the button responds can differ.
    InstallButtonStyle.Disabled -> Pair(
        { m, shape -> m.background(DesignColors.tag, shape) },
        DesignColors.disabledText,
    )
}
