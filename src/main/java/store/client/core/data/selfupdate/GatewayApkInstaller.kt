/*
 * Runs one package install and streams only that session's events. Subscribing to the shared
 * InstallEvents stream triggers the commit, and events are kept only if they carry the session id
 * the commit returns. The flow completes after the first event that is not a confirmation prompt.
 */
package store.client.core.data.selfupdate

import java.io.File

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.flow.transformWhile

import store.client.core.installer.InstallEvent
import store.client.core.installer.InstallEvents
import store.client.core.installer.PackageInstallerGateway

/** [ApkInstaller] backed by the platform [PackageInstallerGateway], tracking only the one committed session. */
class GatewayApkInstaller(private val gateway: PackageInstallerGateway) : ApkInstaller {
    override fun install(packageName: String, files: List<File>): Flow<InstallEvent> = flow {
        // Holds -1 until the commit returns the real id; the filter reads it for every event.
        var sessionId = -1
        // The commit runs in onSubscription, so the collector is registered before the session
        // starts and its early events are not missed.
        InstallEvents.events
            .onSubscription { sessionId = gateway.commit(packageName, files, true) }
            .filter { it.sessionId == sessionId } // ignore events of other sessions
            .transformWhile {
                // Emitting before the predicate is checked lets the ending event reach the
                // collector too.
                emit(it)
                it is InstallEvent.NeedsUserAction // keep waiting after a confirmation prompt; any other event ends the flow
            }
            .also { emitAll(it) }
    }
}
