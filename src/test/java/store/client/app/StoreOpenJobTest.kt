/*
 * Checks app startup and top-level navigation end to end. On launch, the store home appears, each
 * periodic job is enqueued once, the downloads notification channel exists, and a store_open event
 * reaches the local telemetry file. A maintenance message gives way to the store on retry. A
 * forced self-update goes through the unknown-sources permission before it installs. The bottom
 * bar and the wallet entry reach their coming-soon screens and come back. Tests that change
 * backend flags reset them in finally, so a failing test does not leave the backend in maintenance
 * or self-update mode.
 */
package store.client.app

import android.app.NotificationManager
import android.provider.Settings
import androidx.work.WorkManager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import store.client.feature.placeholder.R as PlaceholderR

class StoreOpenJobTest : JobTest() {
    @Test
    fun openTheStore() {
        launch()
        waitFor(HERO)
        waitFor("تازه‌ها")
        val work = WorkManager.getInstance(app)
        // Exactly one work item per unique name means startup did not enqueue the periodic checks
        // twice.
        assertEquals(1, work.getWorkInfosForUniqueWork("update-check-periodic").get().size)
        assertEquals(1, work.getWorkInfosForUniqueWork("telemetry-periodic").get().size)
        assertNotNull(app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("downloads"))
        // The event may land after the home screen shows, so the file is polled for up to five
        // seconds until it exists and mentions store_open.
        until(5_000) { File(app.filesDir, "telemetry/events.jsonl").let { it.isFile && it.readText().contains("store_open") } }
    }

    @Test
    fun maintenanceScreenThenRetryOpensTheStore() {
        backend.maintenance = "به‌روزرسانی سرورها تا ساعت ۱۰"
        try {
            launch()
            waitFor("به‌روزرسانی سرورها تا ساعت ۱۰")
            // Clearing the message before the retry is what lets the retry reach the store.
            backend.maintenance = null
            tap(s(PlaceholderR.string.maintenance_retry))
            waitFor(HERO)
        } finally {
            backend.maintenance = null
        }
    }

    @Test
    fun forcedUpdateAsksForThePermissionThenInstalls() {
        backend.selfUpdate = true
        try {
            launch()
            waitFor(s(PlaceholderR.string.forced_title))
            // The label is formatted with an empty argument and cut before its parenthesis. That
            // leaves only the fixed prefix of the button text, which matches whatever value the
            // app fills in.
            tap(s(PlaceholderR.string.forced_action, "").substringBefore("("), substring = true)
            waitFor(s(PlaceholderR.string.forced_open_settings))
            tap(s(PlaceholderR.string.forced_open_settings))
            // Robolectric records the intent the app started, so the test checks that it targets
            // the system screen for allowing installs from unknown sources.
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).nextStartedActivity.action)
            grantInstalls()
            returnToApp()
            // Waits up to twenty seconds for the device to report a committed install session. It
            // then compares the installed version code with the backend's APK for this package.
            until(20_000) { device.answerCommittedSessions().isNotEmpty() }
            assertEquals(backend.apkOf(app.packageName).versionCode.toLong(), app.packageManager.getPackageInfo(app.packageName, 0).longVersionCode)
        } finally {
            backend.selfUpdate = false
        }
    }

    @Test
    fun bottomNavigationAndBack() {
        launch()
        waitFor(HERO)
        tap(s(R.string.nav_challenges))
        waitFor(s(PlaceholderR.string.coming_challenges_text))
        // The home button on a coming-soon screen returns to the store home.
        tap(s(PlaceholderR.string.coming_home))
        waitFor(HERO)
        tap(s(R.string.nav_leaderboard))
        waitFor(s(PlaceholderR.string.coming_leaderboard_text))
        tap(s(R.string.nav_profile))
        waitFor(s(store.client.feature.profile.R.string.profile_guest_title))
        tap(s(R.string.nav_home))
        waitFor(HERO)
    }

    @Test
    fun walletIsComingSoon() {
        launch()
        tap(s(R.string.nav_profile))
        tap(s(store.client.feature.profile.R.string.profile_wallet_action))
        waitFor(s(PlaceholderR.string.coming_wallet_text))
        tap(s(PlaceholderR.string.coming_home))
        waitFor(s(store.client.feature.profile.R.string.profile_guest_title))
    }
}
