package store.client.core.data.profile

/**
 * Профиль игрока: телефон (обязателен) плюс необязательные имя и визуал — URL и цвет аватара.
 */
data class PlayerProfile(
    val displayName: String?,
    val phone: String,
    val avatarUrl: String?,
    val avatarColor: String?,
)
