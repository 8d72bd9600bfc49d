package store.client.core.data.profile

/** Исход [ProfileSource.save]. Обновлённый профиль, либо причина, по которой ничего не ушло. */
sealed interface SaveResult {
    /** Сохранено; [profile] — то, что бэкенд хранит теперь. */
    data class Saved(val profile: PlayerProfile) : SaveResult

    /** Сессии нет или сервер ответил `401`. */
    data object NotLoggedIn : SaveResult

    /** Сервер отклонил имя (`422`). */
    data object NameRejected : SaveResult

    /** Сервер отклонил аватар (`422`). */
    data object AvatarRejected : SaveResult
}
