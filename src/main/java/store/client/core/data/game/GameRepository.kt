/*
 * Loads a game's detail card and its similar games through GameApi, turning network responses into
 * domain models. Device headers are read fresh on every call, and only the detail request carries
 * an access token.
 */
package store.client.core.data.game

import store.client.core.data.auth.Authorizer
import store.client.core.data.home.GameCardModel
import store.client.core.data.home.toModel
import store.client.core.data.updates.DeviceHeaders
import store.client.core.data.updates.UpdateCheckException

/** Загрузка карточки игры и похожих игр из API. */
class GameRepository(
    private val api: GameApi,
    private val device: () -> DeviceHeaders,
    /** Опционально — источник access-токена. */
    private val auth: Authorizer? = null,
) : GameSource {

    /** Подставляет access-токен, если он есть. */
    @Throws(UpdateCheckException::class)
    override suspend fun load(slug: String): GameDetailModel {
        val headers = device()
        // Without an Authorizer the token stays null, and the card is requested with a null token.
        val token = auth?.accessTokenOrNull()
        return api.game(headers, slug, token).toModel()
    }

    /** Похожие игры — отдельный запрос, доменные карточки. */
    @Throws(UpdateCheckException::class)
    override suspend fun similar(slug: String): List<GameCardModel> {
        val headers = device()
        // Each item of the response becomes a GameCardModel.
        return api.similar(headers, slug).items.map { it.toModel() }
    }
}
