/*
 * Holds an image URL and the dominant colour used as its placeholder.
 */
package store.client.core.data.game

data class ImageModel(
    val url: String,
    val placeholderColor: String,
)
