/*
 * Fetches the download plan for a game slug and reports failure as UpdateCheckException.
 */
package store.client.core.data.install

import store.client.core.data.updates.UpdateCheckException

interface DownloadPlanApi {
    @Throws(UpdateCheckException::class)
    suspend fun plan(slug: String): DownloadPlan
}
