/*
 * Drives the update UI through a StateFlow: check maps the checker's decision to Idle or a Prompt,
 * dismiss records an optional prompt's version, and start launches the installer in the given
 * scope, turning each progress value into Working. Once Working, check does nothing, so only start
 * can move the state on.
 */
package store.client.core.data.selfupdate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Owns the self-update state machine.
 *
 * State machine:
 *   Idle → (check) → Prompt(release, required) → (start) → Working(progress)
 *     → (progress Failed / NeedsPermission) → stays Working (start may retry)
 *   Prompt(optional) → (dismiss) → Idle
 */
class SelfUpdateController internal constructor(
    private val checker: SelfUpdateChecker,
    private val installer: SelfInstaller,
    private val scope: CoroutineScope,
) {
    private val _state = MutableStateFlow<SelfUpdateUiState>(SelfUpdateUiState.Idle)
    val state: StateFlow<SelfUpdateUiState> = _state.asStateFlow()
    /**
     * The running install collection, replaced on each start.
     */
    private var job: Job? = null

    suspend fun check() {
        // Leave the install state alone once an install has started.
        if (_state.value is SelfUpdateUiState.Working) return
        val decision = checker.check()
        _state.value = when (decision) {
            SelfUpdateDecision.None -> SelfUpdateUiState.Idle
            is SelfUpdateDecision.Optional -> SelfUpdateUiState.Prompt(decision.release, required = false)
            is SelfUpdateDecision.Required -> SelfUpdateUiState.Prompt(decision.release, required = true)
        }
    }

    fun dismiss() {
        val current = _state.value
        // A required prompt cannot be dismissed, so the call is ignored for it.
        if (current is SelfUpdateUiState.Prompt && !current.required) {
            checker.dismiss(current.release)
            _state.value = SelfUpdateUiState.Idle
        }
    }

    fun start() {
        val current = _state.value
        val release: StoreRelease
        val required: Boolean
        when (current) {
            is SelfUpdateUiState.Prompt -> { release = current.release; required = current.required }
            is SelfUpdateUiState.Working ->
                if (current.progress is SelfInstallState.Failed || current.progress is SelfInstallState.NeedsPermission) {
                    release = current.release; required = current.required
                } else return
            SelfUpdateUiState.Idle -> return
        }
        // Cancels any earlier install so two collectors never write to the state at once.
        job?.cancel()
        job = scope.launch {
            // When the flow completes, the state keeps the last progress value it emitted.
            installer.install(release).collect { progress ->
                _state.value = SelfUpdateUiState.Working(release, required, progress)
            }
        }
    }
}
