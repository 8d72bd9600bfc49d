package store.client.core.data.content

/** A static page: slug, title, markdown body and last-update stamp. */
data class PageModel(
    val slug: String,
    val title: String,
    val body: String,
    val updatedAt: String,
)
