/*
 * Draws a bottom navigation row whose selection the caller owns. The caller passes the items, the
 * selected index and a callback, and a tile only reports its own index through onSelect without
 * changing any state itself. BottomNavBar builds the shaped container and marks the one tile whose
 * position equals selectedIndex as active; NavTile stacks the icon over the label and styles
 * itself from that flag. An out-of-range index such as -1 leaves every tile inactive.
 */
package store.client.core.designsystem.components

import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors
import store.client.core.designsystem.tokens.DesignGradients
import store.client.core.designsystem.tokens.DesignRadiusRole
import store.client.core.designsystem.tokens.DesignSize

/**
 * Bottom navigation band: a navBar gradient background with rounded top
 * corners and a hairline `white40` border. Items are equal-width
 * `Modifier.weight(1f)` tiles. The selected tile gets a `navActive`
 * gradient background, semantic `selected` and the `StoreText.navLabelActive`
 * label style; inactive tiles have no background and use `StoreText.navLabel`.
 */
@Composable
fun BottomNavBar(
    items: List<NavItem>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // One shape feeds clip, background and border so all three follow the same edge; only the top
    // corners are rounded and the bottom stays square.
    val navShape = RoundedCornerShape(
        topStart = DesignRadiusRole.navBar,
        topEnd = DesignRadiusRole.navBar,
    )
    val navWash = DesignGradients.navBar.toBrush()

    // Padding comes after the border in the chain, so the tiles sit inside the bordered area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(navShape)
            .background(navWash, shape = navShape)
            .border(DesignBorderHairline, DesignColors.white40, navShape)
            .padding(start = 15.dp, top = 10.dp, end = 15.dp, bottom = 9.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Selection is by position, not item equality, so duplicate items are separate tiles. The
        // remembered lambda keeps onClick stable across recompositions until index or onSelect
        // changes.
        items.forEachIndexed { index, item ->
            NavTile(
                item = item,
                active = index == selectedIndex,
                onClick = remember(index, onSelect) { { onSelect(index) } },
            )
        }
    }
}

@Composable
private fun RowScope.NavTile(
    item: NavItem,
    active: Boolean,
    onClick: () -> Unit,
) {
    val tileShape = RoundedCornerShape(18.dp)
    // weight(1f) needs RowScope, which is why NavTile is a RowScope extension. With three items,
    // each gets a third of the width left after the two 5.dp gaps.
    val base = Modifier
        .weight(1f)
        .heightIn(min = DesignSize.navItemMinHeight)
        .clip(tileShape)
    val activeTile = if (active) {
        base.background(DesignGradients.navActive.toBrush(), shape = tileShape)
    } else {
        base
    }
    // Role.Tab and selected together tell accessibility services which tab is current.
    val tile = activeTile.clickable(
        role = Role.Tab,
        onClick = onClick,
    ).semantics { selected = active }

    Column(
        modifier = tile,
        verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The Text below already names the tile, so the icon has no separate description.
        Icon(
            imageVector = item.icon,
            contentDescription = null,
            modifier = Modifier.size(DesignSize.iconNav),
            tint = DesignColors.textOnDarkMode,
        )

        Text(
            text = item.label,
            style = if (active) StoreText.navLabelActive else StoreText.navLabel,
            color = DesignColors.textOnDarkMode,
        )
    }
}

/**
 * Width of the outline drawn around the whole band.
 */
private val DesignBorderHairline = 1.dp

/** One destination of the [BottomNavBar]: its label and icon. */
data class NavItem(val label: String, val icon: ImageVector)
