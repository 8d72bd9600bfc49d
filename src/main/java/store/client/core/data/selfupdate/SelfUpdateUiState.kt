/*
 * UI-facing update state: nothing shown, a prompt for a release, or install progress for it.
 */
package store.client.core.data.selfupdate

sealed interface SelfUpdateUiState {
    data object Idle : SelfUpdateUiState
    data class Prompt(val release: StoreRelease, val required: Boolean) : SelfUpdateUiState
    data class Working(val release: StoreRelease, val required: Boolean, val progress: SelfInstallState) : SelfUpdateUiState
}
