/*
 * Selects between the full-width page preset and the grid-card preset.
 */
package store.client.core.designsystem.components

/**
 * Which preset an [InstallButton] sizes and shapes itself by.
 *
 * @property Page the full-width page CTA.
 * @property Card the grid-card button.
 */
enum class InstallButtonSize {
    Page,
    Card,
}
