/*
 * Edits a player's display name and avatar preset, then saves them through ProfileSource. State
 * starts from the initial profile, changes through editName and pick, and is published as a
 * read-only StateFlow. save takes a snapshot, marks the state as saving and runs the call in
 * viewModelScope. The result ends as done plus the onSaved callback, or as an EditError for the
 * screen.
 */
package store.client.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import store.client.core.data.profile.AvatarImage
import store.client.core.data.profile.PlayerProfile
import store.client.core.data.profile.ProfileSource
import store.client.core.data.profile.SaveResult

/**
 * Редактор профиля.
 */
class EditProfileViewModel(
    private val source: ProfileSource,
    initial: PlayerProfile?,
    private val loadPreset: (Int) -> AvatarImage?,
    private val onSaved: (PlayerProfile) -> Unit,
) : ViewModel() {
    /**
     * originalName keeps the starting name so canSave and save can tell whether it changed; a null
     * initial profile gives empty strings.
     */
    private val _state = MutableStateFlow(
        EditUiState(
            name = initial?.displayName.orEmpty(),
            originalName = initial?.displayName.orEmpty(),
            avatarUrl = initial?.avatarUrl,
            avatarColor = initial?.avatarColor,
        ),
    )
    val state: StateFlow<EditUiState> = _state.asStateFlow()

    fun editName(text: String) {
        // Input is cut before any trimming, so 45 typed characters keep only the first 40.
        _state.update { it.copy(name = text.take(MAX_NAME)) }
    }

    fun pick(index: Int) {
        // Stores only the index; save turns it into an image through loadPreset, which may return
        // null.
        _state.update { it.copy(preset = index) }
    }

    fun save() {
        val snapshot = _state.value
        // This also blocks a second save while one is running, because canSave is false while
        // saving is set.
        if (!snapshot.canSave) return
        _state.update { it.copy(saving = true, error = null) }
        viewModelScope.launch {
            val result = try {
                // Имя шлём, только если его правили.
                val name = snapshot.name.trim().takeIf { it != snapshot.originalName }
                source.save(name, snapshot.preset?.let(loadPreset))
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                null
            }
            // onSaved runs before the state switches to done.
            if (result is SaveResult.Saved) onSaved(result.profile)
            _state.update {
                when (result) {
                    is SaveResult.Saved -> it.copy(saving = false, done = true)
                    SaveResult.NameRejected -> it.copy(saving = false, error = EditError.NameRejected)
                    SaveResult.AvatarRejected -> it.copy(saving = false, error = EditError.AvatarRejected)
                    SaveResult.NotLoggedIn -> it.copy(saving = false, error = EditError.SessionEnded)
                    null -> it.copy(saving = false, error = EditError.Offline)
                }
            }
        }
    }

    companion object {
        const val MAX_NAME = 40
    }
}
