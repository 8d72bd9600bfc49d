/*
 * Adapts the generated ConfigApi client to ContentApiCalls by sending the five DeviceHeaders
 * fields as headers on every request. config and page return the body only on a successful
 * response and otherwise throw UpdateCheckException carrying the status. reportProblem instead
 * returns the status, whatever it is.
 */
package store.client.core.data.content

import store.client.core.data.updates.DeviceHeaders
import store.client.core.data.updates.UpdateCheckException
import store.client.core.network.api.apis.ConfigApi
import store.client.core.network.api.models.Config
import store.client.core.network.api.models.ProblemReportInput
import store.client.core.network.api.models.StaticPage

/**
 * [ContentApiCalls] over the generated API client. Thin: each method forwards the app's
 * device identity and maps the raw response to either its body or its status code.
 */
internal class GeneratedContentApi(
    private val api: ConfigApi,
) : ContentApiCalls {

    override suspend fun config(device: DeviceHeaders): Config {
        val r = api.getConfig(
            xStoreVersion = device.storeVersion,
            xAndroidApi = device.androidApi,
            xAbis = device.abis,
            xScreenDensity = device.screenDensity,
            xInstallId = device.installId,
        )
        // Success is checked before body() is called, so a failed response's body is never read;
        // the caller gets the status code from the exception instead.
        if (!r.success) throw UpdateCheckException(r.status)
        return r.body()
    }

    /**
     * Unlike config and page, this never throws on an error status; success and failure codes
     * alike come back as the Int.
     */
    override suspend fun reportProblem(device: DeviceHeaders, input: ProblemReportInput): Int =
        api.reportProblem(
            xStoreVersion = device.storeVersion,
            xAndroidApi = device.androidApi,
            xAbis = device.abis,
            xScreenDensity = device.screenDensity,
            xInstallId = device.installId,
            problemReportInput = input,
        ).status

    override suspend fun page(device: DeviceHeaders, slug: String): StaticPage {
        val r = api.getPage(
            xStoreVersion = device.storeVersion,
            xAndroidApi = device.androidApi,
            xAbis = device.abis,
            xScreenDensity = device.screenDensity,
            xInstallId = device.installId,
            slug = slug,
        )
        if (!r.success) throw UpdateCheckException(r.status)
        return r.body()
    }
}
