package store.client.core.data.updates

/**
 * Reports what this device has installed for one package.
 */
interface LocalPackages {
    /** This device's view of [packageName], or `null` when it is not installed. */
    fun read(packageName: String): LocalPackage?
}
