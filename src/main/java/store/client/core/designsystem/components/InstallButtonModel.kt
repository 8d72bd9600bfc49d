package store.client.core.designsystem.components

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * A fully resolved [InstallButton] state. The screen decides which fill, icon, label, and progress bar
 * to show.
 *
 * @param style the fill recipe; see [InstallButtonStyle].
 * @param label the CTA text.
 * @param icon leading glyph; `null` to hide it.
 * @param detail extra detail text shown with the button; `null` for none.
 * @param progress when non-null, the progress fraction to show. `null` renders no bar.
 * @param progressPaused when true, the progress is shown as paused.
 * @param trailingIcon trailing glyph; `null` to hide it.
 * @param contentDescription accessibility description for the whole button; defaults to [label].
 * @param enabled when false the button is disabled.
 */
data class InstallButtonModel(
    val style: InstallButtonStyle,
    val label: String,
    val icon: ImageVector? = null,
    val detail: String? = null,
    val progress: Float? = null,
    val progressPaused: Boolean = false,
    val trailingIcon: ImageVector? = null,
    val contentDescription: String = label,
    val enabled: Boolean = true,
)
