package store.client.core.data.game

/** Карточка игры — плоская доменная модель. */
data class GameDetailModel(
    val id: String,
    val slug: String,
    val packageName: String,
    val title: String,
    val titleEn: String?,
    val tagline: String,
    val genres: List<String>,
    val description: String,
    val rating: Double?,
    val ratingCount: Int,

    val icon: ImageModel,
    val banner: ImageModel?,
    val video: VideoModel?,
    val screenshots: List<ImageModel>,

    val release: ReleaseModel,
    /** Имя разработчика. */
    val developerName: String,
    /** Возрастная категория. */
    val ageRating: String,
    val compatible: Boolean,
    /** Подпись известна. */
    val signatureKnown: Boolean,
    /** Отпечаток сертификата. */
    val certFingerprint: String,
    /** Публичная ссылка для «Поделиться». */
    val shareUrl: String,

    val isFavorite: Boolean,
)
