/*
 * Serializable problem report with a required topic and text, and an optional game slug and
 * contact that default to null.
 */
package store.client.core.network.api.models

import kotlinx.serialization.Serializable

@Serializable
data class ProblemReportInput(
    val topic: Topic,
    val text: String,
    val gameSlug: String? = null,
    val contact: String? = null
) {

    /**
     * Each topic's value string matches its constant name exactly.
     */
    @Serializable
    enum class Topic(val value: String) {
        download_install("download_install"),
        wont_run("wont_run"),
        inappropriate_content("inappropriate_content"),
        other("other")
    }
}
