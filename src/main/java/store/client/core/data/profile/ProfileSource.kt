package store.client.core.data.profile

import store.client.core.data.auth.AuthException

/**
 * Источник профиля игрока и его правки. Интерфейс, чтобы зависящий от него код можно было
 * тестировать с подменой, не трогая сеть.
 */
interface ProfileSource {

    /**
     * Свежий профиль с сервера. `null`, если сессии нет или сервер ответил `401`;
     * прочие неожиданные статусы бросают [AuthException].
     */
    suspend fun profile(): PlayerProfile?

    /**
     * Сохраняет изменения профиля игрока: переименование и/или смену аватара — любое сочетание,
     * оба поля независимы. Если ни одно не задано, возвращается текущий профиль.
     *
     * Нет сессии или `401` → [SaveResult.NotLoggedIn]. `422` имени → [SaveResult.NameRejected];
     * `422` аватара → [SaveResult.AvatarRejected]. Прочие статусы бросают [AuthException].
     */
    suspend fun save(displayName: String?, avatar: AvatarImage?): SaveResult
}
