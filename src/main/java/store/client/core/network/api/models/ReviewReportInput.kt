/*
 * Request body for reporting a review: a required reason plus optional free text, null by default.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Serializable

@Serializable
data class ReviewReportInput(
    val reason: Reason,
    val text: String? = null
) {
    /**
     * Constant names equal their value strings, so default name-based serialization emits the same
     * text.
     */
    @Serializable
    enum class Reason(val value: String) {
        spam("spam"),
        abuse("abuse"),
        offensive("offensive"),
        irrelevant("irrelevant"),
        other("other")
    }
}
