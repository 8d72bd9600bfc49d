package store.client.core.network.api.infrastructure

typealias MultiValuesMap = MutableMap<String, List<String>>

enum class RequestMethod { GET, POST, PUT, PATCH, DELETE }

/** One call of a generated API: method, path under the base URL, headers and query. */
data class RequestConfig<T>(
    val method: RequestMethod,
    val path: String,
    val headers: MutableMap<String, String> = mutableMapOf(),
    val query: MultiValuesMap = mutableMapOf(),
    val requiresAuthentication: Boolean = false,
)

/** The device headers every store call carries; a null ABI list or install id is left out. */
internal fun deviceHeaders(
    storeVersion: Int,
    androidApi: Int,
    abis: String?,
    screenDensity: Int,
    installId: java.util.UUID?,
): MutableMap<String, String> =
    mutableMapOf(
        "X-Store-Version" to storeVersion.toString(),
        "X-Android-Api" to androidApi.toString(),
        "X-Screen-Density" to screenDensity.toString(),
    ).apply {
        if (abis != null) put("X-Abis", abis)
        if (installId != null) put("X-Install-Id", installId.toString())
    }
