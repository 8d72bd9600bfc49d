/*
 * Turns ProfileApiCalls replies into nullable profiles and SaveResult values. Each call runs
 * inside auth.authorized, which supplies the token; a null from it means there is no session.
 * Device headers are re-read from the lambda for every request, and save renames before uploading
 * the avatar.
 */
package store.client.core.data.profile

import store.client.core.data.auth.AuthException
import store.client.core.data.auth.Authorizer
import store.client.core.data.updates.DeviceHeaders

/**
 * Источник [ProfileSource]: поверх сетевых вызовов [ProfileApiCalls] и [Authorizer].
 * Нет сессии или `401` → `null` / [SaveResult.NotLoggedIn]; прочие неожиданные статусы
 * бросают [AuthException].
 */
class ProfileRepository(
    private val api: ProfileApiCalls,
    private val auth: Authorizer,
    private val device: () -> DeviceHeaders,
) : ProfileSource {

    override suspend fun profile(): PlayerProfile? {
        val reply = auth.authorized { token -> api.getMe(device(), token) } ?: return null
        return reply.body ?: when (reply.status) {
            401 -> null // сессии больше нет
            else -> throw AuthException(reply.status)
        }
    }

    override suspend fun save(displayName: String?, avatar: AvatarImage?): SaveResult {
        // Holds the body of the last successful call, so when both fields are given, the avatar
        // reply's profile is the one returned.
        var latest: PlayerProfile? = null
        if (displayName != null) {
            val reply = auth.authorized { token ->
                api.patchMe(device(), token, displayName.trim())
            } ?: return SaveResult.NotLoggedIn
            // A failure here returns before the avatar step, so a rejected name leaves the avatar
            // unsent.
            latest = reply.body ?: return when (reply.status) {
                401 -> SaveResult.NotLoggedIn
                422 -> SaveResult.NameRejected
                else -> throw AuthException(reply.status)
            }
        }
        if (avatar != null) {
            val reply = auth.authorized { token ->
                api.putAvatar(device(), token, avatar.bytes, avatar.mimeType)
            } ?: return SaveResult.NotLoggedIn
            // If the rename already succeeded, a failure here still returns a non-Saved result,
            // even though the name request went through.
            latest = reply.body ?: return when (reply.status) {
                401 -> SaveResult.NotLoggedIn
                422 -> SaveResult.AvatarRejected
                else -> throw AuthException(reply.status)
            }
        }
        // Ни одно поле не меняли — читаем профиль как есть.
        return SaveResult.Saved(latest ?: profile() ?: return SaveResult.NotLoggedIn)
    }
}
