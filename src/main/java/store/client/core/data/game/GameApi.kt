package store.client.core.data.game

import store.client.core.data.updates.DeviceHeaders
import store.client.core.data.updates.UpdateCheckException
import store.client.core.network.api.models.GameDetail
import store.client.core.network.api.models.SimilarGames

/** Контракт клиентского API карточки игры. */
// Контракт возвращает DTO — снаружи (UI, домен) их не видно.
interface GameApi {
    /** Карточка по slug. [token] — необязательный access-токен. */
    @Throws(UpdateCheckException::class)
    suspend fun game(device: DeviceHeaders, slug: String, token: String? = null): GameDetail
    /** Похожие игры — отдельный ответ, поэтому метод отдельный. */
    @Throws(UpdateCheckException::class)
    suspend fun similar(device: DeviceHeaders, slug: String): SimilarGames
}
