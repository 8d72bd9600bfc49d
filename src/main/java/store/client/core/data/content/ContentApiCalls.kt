/*
 * Defines the suspending network operations the content layer relies on: fetching config,
 * submitting a problem report and loading one static page by slug.
 */
package store.client.core.data.content

import store.client.core.data.updates.DeviceHeaders
import store.client.core.data.updates.UpdateCheckException
import store.client.core.network.api.models.Config
import store.client.core.network.api.models.ProblemReportInput
import store.client.core.network.api.models.StaticPage

/**
 * The content calls [ContentRepository] needs; each call takes the current [DeviceHeaders]
 * as an argument instead of fixing them at construction.
 */
interface ContentApiCalls {
    suspend fun config(device: DeviceHeaders): Config
    /**
     * Returns the raw HTTP status rather than a result type; ContentRepository turns it into a
     * ReportResult or throws.
     */
    suspend fun reportProblem(device: DeviceHeaders, input: ProblemReportInput): Int
    @Throws(UpdateCheckException::class)
    suspend fun page(device: DeviceHeaders, slug: String): StaticPage
}
