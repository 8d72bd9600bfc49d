/*
 * Holds one review for display; author and avatar may be null, and pending and votedByMe default
 * to false.
 */
package store.client.core.data.reviews

import store.client.core.data.game.ImageModel
import store.client.core.data.game.JalaliDate

data class ReviewModel(
    val id: String,
    val author: String?,
    val avatar: ImageModel?,
    val stars: Int,
    val text: String,
    val date: JalaliDate,
    val helpfulCount: Int,
    val isMine: Boolean,
    val pending: Boolean = false,
    val votedByMe: Boolean = false,
)
