/*
 * Adapts a generated profile client and an avatar uploader into AuthReply<PlayerProfile> results,
 * sending the same five device values with every call. getMe and patchMe share one mutex because
 * each sets the bearer token on the shared client before calling it, while putAvatar passes its
 * token to the uploader and takes no lock. Failures go through problem, which reads an error code
 * and retry hint from the response body.
 */
package store.client.core.data.profile

import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import store.client.core.data.auth.AuthReply
import store.client.core.data.updates.DeviceHeaders
import store.client.core.network.AvatarUpload
import store.client.core.network.api.apis.ProfileApi
import store.client.core.network.api.models.Profile
import store.client.core.network.api.models.ProfileUpdate

class GeneratedProfileApi internal constructor(
    private val api: ProfileApi,
    private val upload: AvatarUpload,
) : ProfileApiCalls {
    /**
     * Held across setBearerToken and the call that follows, so a concurrent call cannot swap the
     * token in between.
     */
    private val lock = Mutex()

    override suspend fun getMe(device: DeviceHeaders, token: String): AuthReply<PlayerProfile> =
        lock.withLock {
            api.setBearerToken(token)
            val r = api.getMe(
                device.storeVersion, device.androidApi, device.abis,
                device.screenDensity, device.installId,
            )
            if (r.success) AuthReply(r.status, body = r.body().toPlayerProfile())
            else problem(r.status, r.response.bodyAsText())
        }

    override suspend fun patchMe(device: DeviceHeaders, token: String, displayName: String): AuthReply<PlayerProfile> =
        lock.withLock {
            api.setBearerToken(token)
            val r = api.patchMe(
                device.storeVersion, device.androidApi, device.abis,
                device.screenDensity, device.installId, ProfileUpdate(displayName = displayName),
            )
            if (r.success) AuthReply(r.status, body = r.body().toPlayerProfile())
            else problem(r.status, r.response.bodyAsText())
        }

    override suspend fun putAvatar(device: DeviceHeaders, token: String, bytes: ByteArray, mimeType: String): AuthReply<PlayerProfile> {
        val headers = mapOf(
            "X-Store-Version" to device.storeVersion.toString(),
            "X-Android-Api" to device.androidApi.toString(),
            "X-Abis" to device.abis,
            "X-Screen-Density" to device.screenDensity.toString(),
            "X-Install-Id" to device.installId.toString(),
        )
        val r = upload.put(headers, token, bytes, mimeType)
        // A null profile is treated as failure whatever the status, so problemJson is parsed
        // instead.
        return r.profile?.let { AuthReply(r.status, body = it.toPlayerProfile()) } ?: problem(r.status, r.problemJson)
    }

    /**
     * Keeps only the medium avatar URL; a null avatar leaves both avatar fields null.
     */
    private fun Profile.toPlayerProfile() = PlayerProfile(
        displayName = displayName, phone = phone,
        avatarUrl = avatar?.medium?.url?.toString(), avatarColor = avatar?.dominantColor,
    )

    /**
     * A null, unparseable or non-object body yields a reply carrying only the status; a non-int
     * retryAfterSeconds such as "soon" becomes null while code is still read.
     */
    private fun problem(status: Int, json: String?): AuthReply<PlayerProfile> = runCatching {
        Json.parseToJsonElement(json.orEmpty()).jsonObject
    }.getOrNull().let { obj ->
        AuthReply(
            status = status,
            code = obj?.get("code")?.jsonPrimitive?.contentOrNull,
            retryAfterSeconds = obj?.get("retryAfterSeconds")?.let { runCatching { it.jsonPrimitive.int }.getOrNull() },
        )
    }
}
