/*
 * Runs under Robolectric to check two Android bridges of the installer. InstallStatusReceiver
 * turns PackageInstaller status broadcasts into events on InstallEvents.events.
 * DownloadService.keepAliveWhileRunning starts and stops the download service as a count of
 * running installs changes. The status helper builds intents carrying the same extras the system
 * puts on install callbacks.
 */
package store.client.core.installer

import android.app.Application
import android.content.Intent
import android.content.pm.PackageInstaller
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import store.client.app.install.DownloadService

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InstallStatusTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * The session id is optional, so a broadcast without one can be sent.
     */
    private fun status(sessionId: Int?, status: Int, extra: Intent? = null) = Intent().apply {
        sessionId?.let { putExtra(PackageInstaller.EXTRA_SESSION_ID, it) }
        putExtra(PackageInstaller.EXTRA_STATUS, status)
        extra?.let { putExtra(Intent.EXTRA_INTENT, it) }
    }

    @Test
    fun systemAnswersBecomeEventsOfTheirSession() = runBlocking {
        val confirm = Intent("android.content.pm.action.CONFIRM_INSTALL")
        // Collection starts at once, before the receiver sends anything, and take(3) ends it after
        // three events.
        val events = async(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) { InstallEvents.events.take(3).toList() }
        val receiver = InstallStatusReceiver()
        // A status without a session id yields no event. Four broadcasts produce only three
        // collected events, all for session 4.
        receiver.onReceive(app, status(null, PackageInstaller.STATUS_SUCCESS))
        // Pending user action carries the system confirmation intent in EXTRA_INTENT, which the
        // event exposes as confirmation.
        receiver.onReceive(app, status(4, PackageInstaller.STATUS_PENDING_USER_ACTION, confirm))
        // STATUS_FAILURE_STORAGE maps to InsufficientStorage.
        receiver.onReceive(app, status(4, PackageInstaller.STATUS_FAILURE_STORAGE))
        receiver.onReceive(app, status(4, PackageInstaller.STATUS_SUCCESS))
        val (action, failure, success) = events.await()
        assertEquals(4, (action as InstallEvent.NeedsUserAction).sessionId)
        assertEquals(confirm.action, action.confirmation.action)
        assertEquals(InstallFailure.InsufficientStorage, (failure as InstallEvent.Failed).error.failure)
        assertEquals(InstallEvent.Succeeded(4), success)
    }

    @Test
    fun downloadServiceRunsWhileInstallsRun() {
        val running = MutableStateFlow(0)
        DownloadService.keepAliveWhileRunning(app, running)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Takes any stop request made for the initial count of zero off the queue, so later checks
        // see only new requests.
        shadowOf(app).nextStoppedService
        running.value = 2
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // A count above zero starts the service.
        assertEquals(DownloadService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        running.value = 1
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Going from 2 to 1 leaves installs running, so neither a start nor a stop is issued.
        assertEquals(null, shadowOf(app).nextStartedService)
        assertEquals(null, shadowOf(app).nextStoppedService)
        running.value = 0
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Dropping to zero stops the service.
        assertEquals(DownloadService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
    }
}
