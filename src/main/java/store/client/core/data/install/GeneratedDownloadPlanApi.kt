/*
 * Builds a download plan for one slug: it reads device headers, calls the download endpoint with
 * them, and rejects failed responses. It then copies the package, version, fingerprints and each
 * artifact into plain plan values.
 */
package store.client.core.data.install

import store.client.core.data.updates.DeviceHeaders
import store.client.core.data.updates.UpdateCheckException
import store.client.core.network.api.apis.DownloadApi

/** Live [DownloadPlanApi] backed by the generated [DownloadApi]; maps the returned download info
 *  into a flat [DownloadPlan]. */
class GeneratedDownloadPlanApi(
    private val api: DownloadApi,
    private val device: () -> DeviceHeaders,
) : DownloadPlanApi {
    override suspend fun plan(slug: String): DownloadPlan {
        // The supplier is invoked on every call, so each request uses whatever headers it returns
        // at that moment.
        val headers = device()
        val resp = api.getDownload(headers.storeVersion, headers.androidApi, headers.abis, headers.screenDensity, headers.installId, slug)
        // A failed response throws with its status and produces no plan.
        if (!resp.success) throw UpdateCheckException(resp.status)
        val info = resp.body()
        return DownloadPlan(
            packageName = info.packageName,
            versionCode = info.versionCode.toLong(),
            certFingerprints = info.certFingerprints,
            files = info.artifacts.map {
                PlanFile(it.fileName, it.url.toString(), it.sizeBytes.toLong(), it.sha256)
            },
        )
    }
}
