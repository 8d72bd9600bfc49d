package store.client.core.network

import store.client.core.network.api.models.Profile

/**
 * Результат [AvatarUpload.put]: при `2xx` — разобранный [profile], иначе — сырое тело ответа в
 * [problemJson] (null, если тело прочитать не удалось).
 */
internal class AvatarUploadResponse(
    val status: Int,
    val problemJson: String?,
    val profile: Profile?,
)
