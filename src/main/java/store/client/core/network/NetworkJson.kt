package store.client.core.network

import java.math.BigDecimal
import java.net.URI
import java.time.OffsetDateTime
import java.util.UUID
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.modules.SerializersModule

/** A type written as its string form. */
private class AsString<T : Any>(name: String, private val parse: (String) -> T) : KSerializer<T> {
    override val descriptor = PrimitiveSerialDescriptor(name, PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: T) = encoder.encodeString(value.toString())

    override fun deserialize(decoder: Decoder): T = parse(decoder.decodeString())
}

/**
 * The JSON of the store API, used both ways (requests and responses, and the cached home feed):
 * UUID, OffsetDateTime and URI as strings, BigDecimal exact, free-form maps as JSON; unknown keys
 * are ignored and a nullable field may be absent.
 */
val networkJson: Json =
    Json {
        ignoreUnknownKeys = true
        explicitNulls = false
        serializersModule =
            SerializersModule {
                contextual(UUID::class, AsString("UUID", UUID::fromString))
                contextual(OffsetDateTime::class, AsString("OffsetDateTime", OffsetDateTime::parse))
                contextual(URI::class, AsString("URI", URI::create))
                contextual(BigDecimal::class, BigDecimalSerializer)
                @Suppress("UNCHECKED_CAST")
                contextual(Map::class, MapSerializer(String.serializer(), JsonElement.serializer()) as KSerializer<Map<*, *>>)
            }
    }
