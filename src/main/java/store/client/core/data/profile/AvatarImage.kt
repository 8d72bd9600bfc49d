package store.client.core.data.profile

/**
 * Изображение в сыром байтовом виде вместе с его MIME-типом; уходит как есть в
 * [ProfileApiCalls.putAvatar].
 */
class AvatarImage(val bytes: ByteArray, val mimeType: String)
