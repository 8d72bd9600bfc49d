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
import store.client.core.network.api.models.GameDetail
import store.client.core.network.api.models.GameDetailAllOfMedia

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

/*
 * Converts the network GameDetail into GameDetailModel by flattening image objects into ImageModel
 * and VideoModel and reshaping the rating and release notes for display. Screenshots and the video
 * both come from one media list and are told apart by kind.
 */
fun GameDetail.toModel(): GameDetailModel {
    val shots = media.filter { it.kind == GameDetailAllOfMedia.Kind.screenshot }.sortedBy(GameDetailAllOfMedia::order)
    // Only a video entry with a non-null videoUrl counts; when there is none, the model's video is
    // null.
    val video =
        media.firstOrNull { it.kind == GameDetailAllOfMedia.Kind.video && it.videoUrl != null }

    fun GameDetailAllOfMedia.image() = ImageModel(image.large.url.toString(), image.dominantColor)

    val published = release.publishedAt
    // An average from zero ratings becomes null, so 4.5 with count 0 shows no score. Each
    // what's-new line loses any leading -, • or * bullet, and blank lines are dropped: "- Fix\n\n*
    // UI" gives [Fix, UI]. The verified flag is true whenever certFingerprint is not blank.
    return GameDetailModel(
        id.toString(),
        slug,
        packageName,
        title,
        titleEn,
        tagline.orEmpty(),
        genres.map { it.name },
        description,
        rating.average?.toDouble()?.takeIf { rating.count > 0 },
        rating.count,
        ImageModel(icon.large.url.toString(), icon.dominantColor),
        banner?.let { ImageModel(it.large.url.toString(), it.dominantColor) },
        video?.let { VideoModel(it.videoUrl.toString(), it.image()) },
        shots.map { it.image() },
        ReleaseModel(
            release.versionCode.toLong(),
            release.versionName,
            release.sizeBytes.toLong(),
            release.minSdk,
            jalaliOf(published.year, published.monthValue, published.dayOfMonth),
            (whatsNew ?: "")
                .lines()
                .map { it.trim().trimStart('-', '•', '*').trim() }
                .filter(String::isNotEmpty),
        ),
        developer.name,
        ageRating,
        compatible,
        !certFingerprint.isBlank(),
        certFingerprint,
        shareUrl.toString(),
        isFavorite,
    )
}
