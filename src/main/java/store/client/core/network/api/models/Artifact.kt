/*
 * Holds the metadata of one downloadable artifact file and the URI to fetch its bytes. url and
 * urlExpiresAt are @Contextual, so decoding needs serializers for URI and OffsetDateTime
 * registered in the Json serializers module.
 */
package store.client.core.network.api.models

import java.net.URI
import java.time.OffsetDateTime
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Файл-артефакт приложения/версии: метаданные и ссылка для получения байтов.
 */
@Serializable
data class Artifact(
    val kind: Kind,
    val fileName: String,
    @Contextual @SerialName("url") val url: URI,
    val sizeBytes: Int,
    val sha256: String,
    val minSdk: Int,
    val targetSdk: Int,
    val abi: String? = null,
    /**
     * До какого момента [url] действителен.
     */
    @Contextual val urlExpiresAt: OffsetDateTime? = null,
) {

    @Serializable
    enum class Kind(val value: String) {
        @SerialName("base") base("base"),
        @SerialName("split") split("split"),
        @SerialName("obb") obb("obb");
    }
}
