/*
 * Models a release summary decoded from JSON by kotlinx.serialization; no property has a default,
 * so a payload missing any key fails to decode.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * publishedAt is marked contextual, so the Json instance must register an OffsetDateTime
 * serializer or this class cannot be serialized.
 */
@Serializable

public data class ReleaseBrief(

    @SerialName(value = "versionCode")

    val versionCode: kotlin.Int,

    @SerialName(value = "versionName")

    val versionName: kotlin.String,

    @SerialName(value = "sizeBytes")

    val sizeBytes: kotlin.Int,

    @SerialName(value = "minSdk")

    val minSdk: kotlin.Int,

    @SerialName(value = "targetSdk")

    val targetSdk: kotlin.Int,

    @SerialName(value = "publishedAt")

    val publishedAt: @Contextual java.time.OffsetDateTime

)
