/*
 * Models a forced update as separate states, from needing permission through size, download
 * progress and verification to install or failure.
 */
package store.client.feature.placeholder

sealed interface ForcedUpdateState {
    data object NeedsPermission : ForcedUpdateState

    data class Ready(val sizeBytes: Long) : ForcedUpdateState

    data class Downloading(val percent: Int) : ForcedUpdateState

    data object Verifying : ForcedUpdateState

    data object Installing : ForcedUpdateState

    data object Failed : ForcedUpdateState
}
