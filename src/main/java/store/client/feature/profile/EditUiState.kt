/*
 * Immutable editor state, copied on every change by EditProfileViewModel.
 */
package store.client.feature.profile

/** Состояние правки профиля. */
data class EditUiState(
    val name: String = "",
    val originalName: String = "",
    val preset: Int? = null,
    val avatarUrl: String? = null,
    val avatarColor: String? = null,
    val saving: Boolean = false,
    val error: EditError? = null,
    val done: Boolean = false,
) {
    /**
     * True with a non-blank name, a changed name or a picked preset, and no save running; for
     * example, name " Ann " with original "Ann" and no preset gives false.
     */
    val canSave: Boolean
        get() = name.trim().isNotEmpty() && (name.trim() != originalName || preset != null) && !saving
}
