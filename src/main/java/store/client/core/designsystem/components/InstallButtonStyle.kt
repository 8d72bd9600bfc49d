/*
 * Lists the six fill and tint recipes an install button supports.
 */
package store.client.core.designsystem.components

/**
 * How an [InstallButton] fills and tints itself.
 */
enum class InstallButtonStyle {
    Primary,
    Soft,
    Outlined,
    Dark,
    Danger,
    Disabled,
}
