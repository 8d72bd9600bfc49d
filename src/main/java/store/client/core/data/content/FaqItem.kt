package store.client.core.data.content

/** A single FAQ question with its answer. */
data class FaqItem(val question: String, val answer: String)
