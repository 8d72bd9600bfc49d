/*
 * Declares the three profile network calls. Each returns an AuthReply, and the repository reads
 * its nullable body first, falling back to the status code when the body is absent.
 */
package store.client.core.data.profile

import store.client.core.data.auth.AuthReply
import store.client.core.data.updates.DeviceHeaders

/**
 * Узкий интерфейс к сетевым вызовам профиля: чтение, переименование и смена аватара.
 * Каждый принимает access-токен, чтобы [ProfileRepository] мог запрашивать его на каждый вызов
 * через [store.client.core.data.auth.Authorizer].
 */
interface ProfileApiCalls {

    suspend fun getMe(device: DeviceHeaders, token: String): AuthReply<PlayerProfile>

    suspend fun patchMe(
        device: DeviceHeaders,
        token: String,
        displayName: String,
    ): AuthReply<PlayerProfile>

    /**
     * Sends the avatar's raw bytes with their MIME type. The repository maps a 422 from this call
     * to AvatarRejected.
     */
    suspend fun putAvatar(
        device: DeviceHeaders,
        token: String,
        bytes: ByteArray,
        mimeType: String,
    ): AuthReply<PlayerProfile>
}
