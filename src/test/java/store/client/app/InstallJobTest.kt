/*
 * Install and update tests. They drive an install through the permission guide, list paused
 * downloads and available updates, and run the update-check and telemetry workers directly.
 * Installed packages come from the device object, which builds signed packages with StubApks and
 * answers committed install sessions. Install states are read and written by game ids derived from
 * slugs in the same way each time.
 */
package store.client.app

import android.Manifest
import android.app.NotificationManager
import androidx.work.testing.TestListenableWorkerBuilder
import java.io.File
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import store.client.app.telemetry.TelemetryWorker
import store.client.app.updates.UpdateCheckWorker
import store.client.core.installer.InstallState
import store.stub.StubApks
import store.client.feature.install.R as InstallR
import store.client.feature.library.R as LibraryR
import store.client.feature.profile.R as ProfileR

class InstallJobTest : JobTest() {
    /**
     * A name-based UUID of the slug's bytes, so a given slug always maps to the same id. Lookups
     * in installStates use this id.
     */
    private fun gameId(slug: String) = UUID.nameUUIDFromBytes(slug.toByteArray()).toString()

    /** An older release of a seed game, signed by the store, installed on the device. */
    private fun installOlder(packageName: String) =
        device.install(StubApks(File("target/stub-apks")).build(packageName, 1, "0.1"), "0.1")

    @Test
    fun installAGameThroughThePermissionGuideAndOpenIt() {
        launch()
        waitFor(HERO)
        tapIcon(s(R.string.header_search))
        type(s(store.client.feature.search.R.string.search_hint), "Sky")
        tap("مسابقه آسمان")
        tap(s(InstallR.string.install_label_install))
        tap(s(InstallR.string.install_label_permission))
        tap(s(InstallR.string.guide_open_settings))
        // Opening settings must start the unknown-sources settings screen. The test then grants
        // the permission itself and resumes the activity, as a user returning from settings would.
        assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).nextStartedActivity.action)
        grantInstalls()
        returnToApp()
        // The install session is committed asynchronously and answered by the device. After that,
        // the confirm-install activity must be started.
        until { device.answerCommittedSessions().isNotEmpty() }
        until { shadowOf(app).nextStartedActivity?.action == "android.content.pm.action.CONFIRM_INSTALL" }
        waitFor(s(InstallR.string.install_label_run))
        assertEquals(InstallState.Installed(7), runBlocking { app.installStates.get(gameId("sky-racer")) })
        tap(s(InstallR.string.install_label_run))
        // Tapping run must launch the installed package.
        until { shadowOf(app).nextStartedActivity?.component?.packageName == "com.example.skyracer" }
    }

    @Test
    fun downloadsListsPausedInstallsAndCancelsAll() {
        // Seeds a paused install before launch with 1,048,576 of 3,145,728 bytes, which is 1 MiB
        // of 3 MiB. The downloads list shows it as ۱ of ۳.
        runBlocking { app.installStates.put(gameId("ocean-quest"), InstallState.Paused(1_048_576, 3_145_728)) }
        launch()
        tap(s(R.string.nav_profile))
        tap(s(ProfileR.string.profile_downloads))
        waitFor("جستجوی اقیانوس")
        waitFor(s(LibraryR.string.library_download_paused, "۱", "۳"))
        tap(s(LibraryR.string.library_cancel_all))
        waitFor(s(LibraryR.string.library_downloads_empty))
    }

    @Test
    fun installedGamesListTheAvailableUpdate() {
        launch()
        installOlder("com.example.chessmaster")
        tap(s(R.string.nav_profile))
        tap(s(ProfileR.string.profile_installed))
        waitFor(s(LibraryR.string.library_tab_updates, "۱"))
        waitFor("استاد شطرنج")
        waitFor(s(LibraryR.string.library_version_update, "۰.۱", "۴.۱", "۱"))
        tap(s(LibraryR.string.library_update_all, "۱"))
        // Update-all must move the state off UpdateAvailable. It is polled because the change
        // happens asynchronously.
        until { runBlocking { app.installStates.get(gameId("chess-master")) } !is InstallState.UpdateAvailable }
    }

    @Test
    fun backgroundUpdateCheckNotifiesAboutInstalledGames() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Touches the lazy device property so it is created before anything is installed.
        device
        installOlder("com.example.blockcity")
        // Runs the worker once, synchronously on the test thread, without WorkManager scheduling
        // it.
        runBlocking { TestListenableWorkerBuilder.from(app, UpdateCheckWorker::class.java).build().doWork() }
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        // "android.title" is the notification title extra, which must equal the formatted title
        // for one update.
        assertTrue(posted.any { it.extras.getString("android.title") == s(R.string.notification_updates_title, "۱") })
        val buffer = File(app.filesDir, "telemetry/events.jsonl")
        // The update check must also append an update_available event to the telemetry buffer
        // file.
        until { buffer.isFile && buffer.readText().contains("update_available") }
    }

    @Test
    fun telemetryIsBufferedThenSentAndRemoved() {
        launch()
        val buffer = File(app.filesDir, "telemetry/events.jsonl")
        until { buffer.isFile && buffer.readText().contains("store_open") }
        // After the worker runs, the backend must hold a store_open event and the buffer must no
        // longer contain it.
        runBlocking { TestListenableWorkerBuilder.from(app, TelemetryWorker::class.java).build().doWork() }
        assertNotNull(backend.events.values.firstOrNull { it["name"].toString().contains("store_open") })
        assertTrue(!buffer.readText().contains("store_open"))
    }
}
