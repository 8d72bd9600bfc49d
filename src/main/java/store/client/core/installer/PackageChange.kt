/*
 * Names a package that was installed or removed, so callers can branch on the two kinds.
 */
package store.client.core.installer

sealed interface PackageChange {
    val packageName: String

    data class Installed(override val packageName: String) : PackageChange

    data class Removed(override val packageName: String) : PackageChange
}
