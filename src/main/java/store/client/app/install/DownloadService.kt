/*
 * Keeps the process in the foreground while installs run: started when the install pipeline's
 * running count rises above zero, stopped when it falls back to zero.
 */
package store.client.app.install

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import store.client.app.R
import store.client.app.updates.NotificationChannels

class DownloadService : Service() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notification = NotificationCompat.Builder(this, NotificationChannels.DOWNLOADS)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(getString(R.string.download_service_title))
            .setContentText(getString(R.string.download_service_text))
            .setOngoing(true)
            .build()
        ServiceCompat.startForeground(this, NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private const val NOTIFICATION_ID = 1002

        /** Runs the service in the foreground exactly while [running] is above zero. */
        fun keepAliveWhileRunning(context: Context, running: StateFlow<Int>) {
            val app = context.applicationContext
            val intent = Intent(app, DownloadService::class.java)
            CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).launch {
                running.map { it > 0 }.distinctUntilChanged().collect { active ->
                    if (active) ContextCompat.startForegroundService(app, intent) else app.stopService(intent)
                }
            }
        }
    }
}
