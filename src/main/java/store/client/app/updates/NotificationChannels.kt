/*
 * Registers the app's two notification channels; their IDs are the ones notification builders pass
 * when posting.
 */
package store.client.app.updates

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import store.client.app.R

/** Two channels: one for update nudges, one for download and install progress and results. */
object NotificationChannels {

    const val UPDATES = "updates"
    const val DOWNLOADS = "downloads"

    fun create(context: Context) {
        // Channels exist only from Android 8.0, so older devices need nothing registered and this
        // returns early.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(NotificationManager::class.java)!!
        manager.createNotificationChannel(
            NotificationChannel(
                UPDATES,
                context.getString(R.string.notification_channel_updates),
                NotificationManager.IMPORTANCE_DEFAULT,
            ),
        )
        // Low importance keeps download and install cards silent, while update nudges at default
        // importance may make sound.
        manager.createNotificationChannel(
            NotificationChannel(
                DOWNLOADS,
                context.getString(R.string.notification_channel_downloads),
                NotificationManager.IMPORTANCE_LOW,
            ),
        )
    }
}
