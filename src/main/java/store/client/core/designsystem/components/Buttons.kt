/*
 * The app's plain buttons: a soft (light, bordered) button, the primary gradient button, the round
 * icon button of the headers, and the game page's default install button.
 */
package store.client.core.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors
import store.client.core.designsystem.tokens.DesignGradients
import store.client.core.designsystem.tokens.DesignRadiusRole
import store.client.core.designsystem.tokens.DesignSize

/** A light, bordered button for secondary actions, with an optional leading icon; dimmed and inert when not [enabled]. */
@Composable
fun SoftButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    leadingIcon: ImageVector? = null,
    enabled: Boolean = true,
) {
    val shape = RoundedCornerShape(DesignRadiusRole.pill)
    Row(
        modifier = modifier
            .heightIn(min = DesignSize.softButtonMinHeight)
            .alpha(if (enabled) 1f else 0.45f)
            .clip(shape)
            .background(DesignColors.surfaceSoft, shape)
            .border(1.dp, DesignColors.borderSoft, shape)
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        leadingIcon?.let { Icon(it, contentDescription = null, modifier = Modifier.size(18.dp), tint = DesignColors.onSoft) }
        Text(text = text, color = DesignColors.onSoft, style = StoreText.buttonSmall)
    }
}

/** The main call to action: the primary gradient, dimmed and inert when not [enabled]. */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    val shape = RoundedCornerShape(DesignRadiusRole.button)
    Box(
        modifier = modifier
            .heightIn(min = DesignSize.buttonMinHeight)
            .alpha(if (enabled) 1f else 0.45f)
            .clip(shape)
            .background(DesignGradients.primaryButton.toBrush(), shape)
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = text, color = DesignColors.onSurface, style = StoreText.button)
    }
}

/** A round icon button of the dark headers; [contentDescription] names it for accessibility. */
@Composable
fun HeaderIconButton(
    icon: ImageVector,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .size(DesignSize.iconButton)
            .clip(CircleShape)
            .background(DesignGradients.iconButton.toBrush(), CircleShape)
            .clickable(role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription = contentDescription, modifier = Modifier.size(DesignSize.iconDefault), tint = DesignColors.onSurface)
    }
}

/** The game page's plain install button: a primary [InstallActionButton] with [text]. */
@Composable
fun InstallButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    InstallActionButton(InstallButtonModel(InstallButtonStyle.Primary, text), InstallButtonSize.Page, onClick, modifier)
}
