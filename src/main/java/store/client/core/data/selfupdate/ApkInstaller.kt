/*
 * Installs the given files for a package and reports progress as a flow of install events.
 */
package store.client.core.data.selfupdate

import java.io.File
import kotlinx.coroutines.flow.Flow
import store.client.core.installer.InstallEvent

internal fun interface ApkInstaller {
    fun install(packageName: String, files: List<File>): Flow<InstallEvent>
}
