package store.client.core.data.updates

/** What this device reports for one installed package: its version and the signing certificate. */
class LocalPackage(
    /** The installed version code. */
    val versionCode: Long,
    /** The DER bytes of the package's current signing certificate, or `null` when none is known. */
    val signerDer: ByteArray?,
    val versionName: String = "",
)
