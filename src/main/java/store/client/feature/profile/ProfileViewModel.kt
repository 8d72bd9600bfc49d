/*
 * Keeps the player's profile in a state flow that starts empty. load fetches it asynchronously
 * from the source, set fills it directly and clear resets it. Screens observe state, and each
 * write replaces the whole value.
 */
package store.client.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import store.client.core.data.profile.PlayerProfile
import store.client.core.data.profile.ProfileSource

/** Holds the signed-in player's profile. */
class ProfileViewModel(private val source: ProfileSource) : ViewModel() {

    /**
     * Null means no profile has loaded yet or it was cleared.
     */
    private val mutableState = MutableStateFlow<PlayerProfile?>(null)
    val state: StateFlow<PlayerProfile?> = mutableState.asStateFlow()

    /** The fetch still running; clear and set cancel it, so a late reply cannot undo them. */
    private var loading: Job? = null

    /**
     * Loads the profile from the server. Never throws: on a failure the profile that was
     * already there stays.
     */
    fun load() {
        // Runs in viewModelScope, so the fetch is cancelled when the view model is cleared.
        loading = viewModelScope.launch {
            try {
                mutableState.value = source.profile()
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine stops normally instead of being
                // swallowed by the catch-all below.
                throw e
            } catch (_: Exception) {
            }
        }
    }

    /** Drops the current profile. */
    fun clear() {
        loading?.cancel()
        mutableState.value = null
    }

    /** Seeds the profile straight from a reply that already returned it. */
    fun set(profile: PlayerProfile) {
        loading?.cancel()
        mutableState.value = profile
    }
}
