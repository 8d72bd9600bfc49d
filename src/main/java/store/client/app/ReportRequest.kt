package store.client.app

/** Pedido de denúncia de uma review. */
internal data class ReportRequest(
    val slug: String,
    val reviewId: String,
    val text: String,
)
