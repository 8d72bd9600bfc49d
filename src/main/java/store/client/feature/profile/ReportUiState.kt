package store.client.feature.profile

import store.client.core.data.content.ReportTopic

/** The state of the report-a-problem screen; the topic starts at download or install problems. */
data class ReportUiState(
    val topic: ReportTopic = ReportTopic.DownloadInstall,
    val text: String = "",
    val sending: Boolean = false,
    val sent: Boolean = false,
    val problem: ReportProblem? = null,
) {
    /** A report has to say something and can only be sent once. */
    val canSend: Boolean get() = text.isNotBlank() && !sending && !sent
}
