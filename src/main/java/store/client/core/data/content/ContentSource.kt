/*
 * Declares the content operations callers depend on, with ContentRepository as the network-backed
 * implementation; a report needs only a topic and text.
 */
package store.client.core.data.content

import store.client.core.data.updates.UpdateCheckException

/**
 * The content boundary: support links, static pages, the problem-report form
 * and the maintenance banner.
 */
interface ContentSource {
    suspend fun supportInfo(): SupportInfo

    /**
     * Null means no maintenance is in effect.
     */
    suspend fun maintenance(): MaintenanceInfo?

    @Throws(UpdateCheckException::class)
    suspend fun reportProblem(
        topic: ReportTopic,
        text: String,
        gameSlug: String? = null,
        contact: String? = null,
    ): ReportResult

    @Throws(UpdateCheckException::class)
    suspend fun page(slug: String): PageModel
}
