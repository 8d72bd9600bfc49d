/*
 * Provides shared Compose pieces for screen chrome: a title header, a two-option segmented tab, a
 * label-plus-value sort selector and a pill-shaped more button. Each one is stateless. Selection
 * state stays with the caller, comes in as parameters and goes back out through callbacks. Colors,
 * gradients, radii and heights all come from the design token objects and StoreText styles.
 */
package store.client.core.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors
import store.client.core.designsystem.tokens.DesignGradients
import store.client.core.designsystem.tokens.DesignRadiusRole
import store.client.core.designsystem.tokens.DesignSize
import store.client.core.designsystem.tokens.DesignType

/** 단일 제목 헤더 Component. */
@Composable
fun PlainHeader(title: String, modifier: Modifier = Modifier) {
    // The caller's modifier comes first in the chain, so any padding it adds sits outside the
    // header's fill. The solid deep color is drawn before the glow gradient so the gradient paints
    // over it; swapping them would hide the glow. Padding is applied last so both backgrounds
    // cover the full fixed height.
    Row(
        modifier =
        modifier
            .fillMaxWidth()
            .height(DesignSize.profileHeaderHeight)
            .background(DesignColors.backgroundDeep)
            .background(DesignGradients.headerGlow.toBrush())
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Reuses the section title style but forces the larger heading size.
        Text(
            text = title,
            color = DesignColors.onSurface,
            style = StoreText.sectionTitle.copy(fontSize = DesignType.Size.headingLg),
        )
    }
}

/** 두 칸 세그먼트 탭 Component. */
@Composable
fun TwoSegmentTab(
    labels: List<String>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Composition fails with IllegalArgumentException for any other count. selectedIndex is not
    // checked, so a value outside 0..1, such as -1, leaves neither segment highlighted.
    require(labels.size == 2) { "TwoSegmentTab has exactly two segments" }
    // The same shape clips the track and each segment, so the corners of the active highlight line
    // up with the track's corners.
    val shape = RoundedCornerShape(DesignRadiusRole.tabs)
    Row(
        modifier =
        modifier
            .fillMaxWidth()
            .clip(shape)
            .background(DesignGradients.tabs.toBrush(), shape),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Each segment takes weight 1, so the two split the width evenly.
        labels.forEachIndexed { index, label ->
            val active = index == selectedIndex
            // Clicks call onSelect even for the segment that is already active. The selected
            // semantics flag tells accessibility services which tab is current.
            Box(
                modifier =
                Modifier
                    .weight(1f)
                    .height(DesignSize.tabHeight)
                    .clip(shape)
                    .then(
                        if (active) {
                            // Only the active segment draws its own gradient; the inactive one
                            // stays transparent and shows the track gradient beneath.
                            Modifier.background(DesignGradients.primaryButton.toBrush(), shape)
                        } else {
                            Modifier
                        },
                    )
                    .clickable(role = Role.Tab) { onSelect(index) }
                    .semantics { this.selected = active },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = label,
                    color = if (active) DesignColors.onSurface else DesignColors.text,
                    style = StoreText.button,
                )
            }
        }
    }
}

/** 라벨과 현재 선택값을 보여주는 선택 Component. */
@Composable
fun SortSelector(
    label: String,
    selected: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(12.dp)
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            color = DesignColors.text,
            style = StoreText.buttonSmall.copy(fontWeight = FontWeight.Medium),
        )
        // Only the value text is clickable, not the label. Padding comes after clickable, so the
        // touch target and ripple cover the whole padded chip.
        Text(
            text = selected,
            modifier =
            Modifier
                .clip(shape)
                .background(DesignColors.surfaceSoft, shape)
                .clickable(role = Role.DropdownList, onClick = onClick)
                .padding(horizontal = 8.dp, vertical = 9.dp),
            color = DesignColors.onLightDialog,
            style = StoreText.buttonSmall.copy(fontWeight = FontWeight.Bold),
        )
    }
}

/** 둥근 알약 모양의 보기 버튼 Component. */
@Composable
fun MorePill(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(DesignRadiusRole.pill)
    // The token fixes the height and only horizontal padding is added, so the text is centered
    // vertically within that height.
    Box(
        modifier =
        modifier
            .height(DesignSize.softButtonMinHeight)
            .clip(shape)
            .background(DesignGradients.morePill.toBrush(), shape)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 14.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = DesignColors.onSurface,
            style = StoreText.buttonSmall.copy(fontSize = DesignType.Size.caption),
        )
    }
}
