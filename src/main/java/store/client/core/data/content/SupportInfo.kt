package store.client.core.data.content

/** Support contacts and the slugs of the FAQ, terms and privacy pages. */
data class SupportInfo(
    val email: String?,
    val telegram: String?,
    val faqSlug: String,
    val termsSlug: String,
    val privacySlug: String,
)
