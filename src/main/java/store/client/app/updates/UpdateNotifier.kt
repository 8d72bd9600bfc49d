/*
 * Creates the app's notifications on the two channels from NotificationChannels. Only the updates
 * nudge is posted here, under a fixed ID and after a permission check. The download progress and
 * install result builders return Notification objects for callers to post under their own IDs.
 */
package store.client.app.updates

import android.Manifest
import android.app.Notification
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import store.client.app.R
import store.client.core.designsystem.util.toPersianDigits

/**
 * Builds and posts the app's notifications. Posting is skipped without the
 * POST_NOTIFICATIONS grant (Android 13+).
 */
class UpdateNotifier(private val context: Context) {

    private val manager = NotificationManagerCompat.from(context)

    /** One nudge for found updates; [count] 0 — nothing new — removes it. */
    fun showUpdatesAvailable(count: Int): Boolean {
        // Without permission the stale nudge is not cancelled either, and false tells the caller
        // that nothing was changed.
        if (!canNotify()) return false
        if (count <= 0) {
            manager.cancel(ID_UPDATES)
        } else manager.notify(ID_UPDATES, updatesNotification(count))
        return true
    }

    fun updatesNotification(count: Int): Notification =
        NotificationCompat.Builder(context, NotificationChannels.UPDATES)
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentTitle(context.getString(R.string.notification_updates_title, count.toPersianDigits()))
            .setAutoCancel(true)
            .build()

    /** Ongoing progress card for one in-flight app; null percent shows an indeterminate bar. */
    fun downloadProgress(gameTitle: String, percent: Int?): Notification =
        NotificationCompat.Builder(context, NotificationChannels.DOWNLOADS)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(gameTitle)
            .setContentText(percent?.let { "${it.toPersianDigits()}٪" })
            .setProgress(100, percent ?: 0, percent == null)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()

    /** One-shot finished card: open text on [success], retry text otherwise. */
    fun installResult(gameTitle: String, success: Boolean): Notification =
        NotificationCompat.Builder(context, NotificationChannels.DOWNLOADS)
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentTitle(gameTitle)
            .setContentText(
                context.getString(
                    if (success) R.string.notification_result_open
                    else R.string.notification_result_retry,
                ),
            )
            .setAutoCancel(true)
            .build()

    /**
     * Before Android 13, posting needs no runtime grant, so this is always true there.
     */
    private fun canNotify(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
        ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
        android.content.pm.PackageManager.PERMISSION_GRANTED

    private companion object {
        const val ID_UPDATES = 1001
    }
}
