/*
 * Pairs a video URL with its poster image model.
 */
package store.client.core.data.game

data class VideoModel(
    val url: String,
    val poster: ImageModel,
)
