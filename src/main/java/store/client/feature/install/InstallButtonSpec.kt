package store.client.feature.install

import store.client.core.designsystem.components.InstallButtonModel

/**
 * The [InstallButtonModel] the design-system pill renders, plus an optional
 * status line under it; [hintIsError] marks that line as an error.
 */
data class InstallButtonSpec(
    val model: InstallButtonModel,
    val hint: String? = null,
    val hintIsError: Boolean = false,
)
