package store.client.app

import store.client.core.data.reviews.ReviewModel
import store.client.feature.reviews.ReviewTarget

/** Pedido de escrita de uma review. */
internal data class WriteRequest(
    val slug: String,
    val target: ReviewTarget,
    /** Review anterior a editar, ou null para uma nova. */
    val existing: ReviewModel?,
)
