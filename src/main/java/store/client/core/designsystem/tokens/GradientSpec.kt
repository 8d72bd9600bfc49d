/*
 * Gradient description: radial flag, optional angle and a list of color stops.
 */
package store.client.core.designsystem.tokens

class GradientSpec(
    val radial: Boolean,
    val angle:  Float?,
    val stops:  List<GradientStop>,
)
