/*
 * Provides the store's card-style composables: a rating badge, two game-card variants, an icon, a
 * banner and a similar-game row. RailGameCard and GridGameCard differ only in width, image ratio,
 * corner radius and gradient, and both pass these to the private GameCardBody, which does all the
 * layout. Every cover is supplied by the caller as an image slot and clipped by the card. Colours,
 * type, sizes, radii and gradients all come from the design-system tokens, so changing a token
 * restyles every card that uses it.
 */
package store.client.core.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.theme.StoreFontFamily
import store.client.core.designsystem.tokens.DesignColors
import store.client.core.designsystem.tokens.DesignGradients
import store.client.core.designsystem.tokens.DesignRadiusRole
import store.client.core.designsystem.tokens.DesignSize
import store.client.core.designsystem.tokens.DesignType

/**
 * Applied only in RailGameCard, so rail cards are always this wide whatever modifier the caller
 * passes; grid cards take their width from the caller's modifier.
 */
private val DesignRailCardWidth = 219.dp

/**
 * Compact rating badge: gold star glyph and bold score, or [unratedLabel] in a
 * muted tone when [score] is null.
 */
@Composable
fun RatingBadge(score: String?, unratedLabel: String, modifier: Modifier = Modifier) {
    Row(
        modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(3.dp),
    ) {
        // With a null score, the muted label replaces both the star and the number, so an unrated
        // badge never shows a star.
        if (score == null) {
            Text(
                unratedLabel,
                color = DesignColors.mutedLight,
                style = TextStyle(
                    fontFamily = StoreFontFamily,
                    fontSize = DesignType.Size.xs,
                ),
            )
        } else {
            Text("★", color = DesignColors.starGold, style = StoreText.body)
            Text(
                score,
                color = DesignColors.ratingOnDark,
                style = StoreText.body.copy(fontWeight = FontWeight.Bold),
            )
        }
    }
}

/**
 * Shared game-card body: the [image] cover at [imageAspect], then a title row
 * ending in [rating], the description and the tag chips, on a [brush] surface
 * clipped to [radius].
 */
@Composable
private fun GameCardBody(
    title: String,
    description: String,
    tags: List<String>,
    rating: @Composable () -> Unit,
    modifier: Modifier,
    image: @Composable () -> Unit,
    imageAspect: Float,
    radius: Dp,
    brush: Brush,
) {
    // A single shape feeds both clip and background, so the gradient and the clipped content share
    // the same rounded outline.
    val shape = RoundedCornerShape(radius)
    // Clipping before the background also trims the children, so the square image slot gets
    // rounded top corners that match the card.
    Column(modifier.clip(shape).background(brush, shape)) {
        // The box height is derived from the card width: height = width / imageAspect. For
        // example, a grid card at 1.9 and 190dp wide gets a 100dp cover. The image lambda fills
        // whatever this box measures.
        Box(Modifier.fillMaxWidth().aspectRatio(imageAspect)) { image() }
        Column(Modifier.padding(start = 8.dp, top = 8.dp, end = 8.dp, bottom = 9.dp)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(5.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The weight gives the title all the row width the rating leaves over, so a long
                // title ellipsizes and the rating always stays visible at its natural size.
                Text(
                    title,
                    modifier = Modifier.weight(1f),
                    color = DesignColors.onSurface,
                    style = StoreText.cardTitle,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The caller supplies any composable here, usually RatingBadge, and it is laid out
                // after the title at its own measured width.
                rating()
            }
            // The description is capped at two lines, and the fixed padding keeps the spacing
            // between the title row and the tags the same whatever the text length.
            Text(
                description,
                Modifier.padding(top = 5.dp, bottom = 7.dp),
                color = DesignColors.textOnDarkMode,
                style = StoreText.body.copy(fontSize = DesignType.Size.sm),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // FlowRow wraps chips onto new lines when they overflow the card width. Only
            // horizontal spacing is set, so wrapped lines sit directly on top of each other.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // An empty list draws no chips, and duplicate tags are drawn once each in order.
                tags.forEach { t ->
                    Text(
                        t,
                        Modifier
                            .background(DesignColors.white12, RoundedCornerShape(12.dp))
                            .padding(horizontal = 7.dp, vertical = 2.dp),
                        color = DesignColors.textOnDarkMode,
                        style = StoreText.tag.copy(fontSize = DesignType.Size.xs),
                    )
                }
            }
        }
    }
}

/** Fixed-width (219dp) rail game card at the hero aspect ratio with the card radius and gradient. */
@Composable
fun RailGameCard(
    title: String,
    description: String,
    tags: List<String>,
    rating: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    image: @Composable () -> Unit,
) {
    // The cover ratio is the first heroAspect element divided by the second, so the cover height
    // follows the card's fixed width and that token pair.
    GameCardBody(
        title,
        description,
        tags,
        rating,
        modifier.width(DesignRailCardWidth),
        image,
        DesignSize.heroAspect[0] / DesignSize.heroAspect[1],
        DesignRadiusRole.card,
        DesignGradients.gameCard.toBrush(),
    )
}

/**
 * Store-grid game card: the shared body at a 1.9 image ratio with the
 * listing-card radius and gradient.
 */
@Composable
fun GridGameCard(
    title: String,
    description: String,
    tags: List<String>,
    rating: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    image: @Composable () -> Unit,
) {
    // Width comes only from the caller's modifier, so the grid layout must constrain it, and the
    // cover height then follows from the 1.9 ratio.
    GameCardBody(
        title,
        description,
        tags,
        rating,
        modifier,
        image,
        1.9f,
        DesignRadiusRole.listingCard,
        DesignGradients.listingCard.toBrush(),
    )
}

/** Game icon: square cover clipped to 18dp rounded corners. */
@Composable
fun GameIcon(
    modifier: Modifier = Modifier,
    image: @Composable () -> Unit,
) {
    // Sizing comes before clipping, so the caller's modifier runs first, and then the fixed icon
    // size and 18dp corner clip apply to whatever image fills the box.
    Box(
        modifier.size(DesignSize.gameIcon).clip(RoundedCornerShape(18.dp)),
    ) { image() }
}

/** Full-width cover at the banner aspect ratio, clipped to the hero radius. */
@Composable
fun GameBanner(
    modifier: Modifier = Modifier,
    image: @Composable () -> Unit,
) {
    // The width fills the parent first, and the banner aspect then sets the height from that
    // width, so the banner is never wider than its container.
    Box(
        modifier
            .fillMaxWidth()
            .aspectRatio(DesignSize.gameBannerAspect[0] / DesignSize.gameBannerAspect[1])
            .clip(RoundedCornerShape(DesignRadiusRole.hero)),
    ) { image() }
}

/** Row card with a small cover, title, subtitle and optional score. */
@Composable
fun SimilarGameCard(
    title: String,
    subtitle: String,
    score: String?,
    modifier: Modifier = Modifier,
    image: @Composable () -> Unit,
) {
    val shape = RoundedCornerShape(DesignRadiusRole.listingCard)
    Row(
        modifier
            .clip(shape)
            .background(DesignGradients.similarCard.toBrush(), shape)
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(7.dp),
    ) {
        // The cover size is fixed at 48 by 55dp, independent of the card height, so text rows that
        // grow or shrink do not resize the image.
        Box(
            Modifier.size(width = 48.dp, height = 55.dp).clip(RoundedCornerShape(11.dp)),
        ) { image() }
        // The weighted column takes the width left after the cover and spacing, so the title and
        // subtitle ellipsize rather than push the card wider.
        Column(Modifier.weight(1f)) {
            Text(
                title,
                color = DesignColors.onSurface,
                style = StoreText.body.copy(fontWeight = FontWeight.Bold),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                subtitle,
                color = DesignColors.textOnDarkMode,
                style = StoreText.tag.copy(fontSize = DesignType.Size.xs),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // A null score leaves out the third line entirely, so the card becomes shorter and the
            // vertically centred cover shifts to stay in the middle.
            score?.let {
                Text(
                    "★ $it",
                    color = DesignColors.primaryGlow,
                    style = StoreText.tag,
                )
            }
        }
    }
}
