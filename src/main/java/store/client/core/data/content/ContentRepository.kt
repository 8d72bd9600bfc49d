/*
 * Adapts API wire models into the app's content types. Config is fetched anew for every
 * supportInfo or maintenance call. Problem-report input is normalised before sending, and the
 * returned status becomes an outcome. Pages keep only the date of their update time.
 */
package store.client.core.data.content

import store.client.core.data.updates.DeviceHeaders
import store.client.core.data.updates.UpdateCheckException
import store.client.core.network.api.models.ProblemReportInput

/** [ContentSource] backed by [ContentApiCalls], with device headers taken fresh for every call. */
class ContentRepository(
    private val api: ContentApiCalls,
    private val device: () -> DeviceHeaders,
) : ContentSource {

    override suspend fun supportInfo(): SupportInfo {
        // Nothing is cached, so supportInfo and maintenance each cost one config request.
        val links = api.config(device()).supportLinks
        // A blank email or telegram becomes null, so callers need only a null check; page slugs
        // pass through unchanged.
        return SupportInfo(
            email = links.email?.takeIf { it.isNotBlank() },
            telegram = links.telegram?.takeIf { it.isNotBlank() },
            faqSlug = links.faqPage,
            termsSlug = links.termsPage,
            privacySlug = links.privacyPage,
        )
    }

    /**
     * A null maintenance block means no banner; until, when present, is converted to an Instant
     * and then rendered as its string form.
     */
    override suspend fun maintenance(): MaintenanceInfo? =
        api.config(device()).maintenance?.let { MaintenanceInfo(it.message, it.until?.toInstant()?.toString()) }

    @Throws(UpdateCheckException::class)
    override suspend fun reportProblem(topic: ReportTopic, text: String, gameSlug: String?, contact: String?): ReportResult {
        // This when is an expression, so adding a ReportTopic without a branch here fails to
        // compile.
        val wireTopic = when (topic) {
            ReportTopic.DownloadInstall -> ProblemReportInput.Topic.download_install
            ReportTopic.WontRun -> ProblemReportInput.Topic.wont_run
            ReportTopic.InappropriateContent -> ProblemReportInput.Topic.inappropriate_content
            ReportTopic.Other -> ProblemReportInput.Topic.other
        }
        // Text is trimmed; a blank gameSlug is dropped; contact is trimmed and then dropped if
        // empty, so "  " becomes null.
        val status = api.reportProblem(
            device(),
            ProblemReportInput(
                topic = wireTopic,
                text = text.trim(),
                gameSlug = gameSlug?.takeIf { it.isNotBlank() },
                contact = contact?.trim()?.takeIf { it.isNotEmpty() },
            ),
        )
        // For example, 204 gives Sent, 422 Rejected and 429 RateLimited, while 500 throws
        // UpdateCheckException carrying the status.
        return when {
            status in 200..299 -> ReportResult.Sent
            status == 422 -> ReportResult.Rejected
            status == 429 -> ReportResult.RateLimited
            else -> throw UpdateCheckException(status)
        }
    }

    @Throws(UpdateCheckException::class)
    override suspend fun page(slug: String): PageModel {
        val page = api.page(device(), slug)
        // updatedAt is cut to its local date, so only the day is shown.
        return PageModel(page.slug, page.title, page.body, page.updatedAt.toLocalDate().toString())
    }
}
