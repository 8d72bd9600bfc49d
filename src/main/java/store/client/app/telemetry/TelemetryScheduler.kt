/*
 * Enqueues TelemetryWorker runs through WorkManager under two separate unique names, so a
 * six-hourly periodic flush and a one-off flush can each exist without replacing the other. Both
 * need a connected network. Both use KEEP, so a second call while work of that name is pending or
 * running is ignored.
 */
package store.client.app.telemetry

import android.content.Context

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import java.util.concurrent.TimeUnit

/** Schedules [TelemetryWorker] flushes. */
object TelemetryScheduler {

    /** Periodic backstop flush. KEEP so relaunching the app never rearms/cancels the schedule. */
    fun schedulePeriodic(context: Context) {
        val request = PeriodicWorkRequest.Builder(TelemetryWorker::class.java, 6, TimeUnit.HOURS)
            .setConstraints(needsNetwork)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 15, TimeUnit.MINUTES)
            .build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            PERIODIC, ExistingPeriodicWorkPolicy.KEEP, request,
        )
    }

    /** Opportunistic one-off flush. KEEP dedupes bursts. */
    fun flushSoon(context: Context) {
        val request = OneTimeWorkRequest.Builder(TelemetryWorker::class.java)
            .setConstraints(needsNetwork)
            .build()
        WorkManager.getInstance(context).enqueueUniqueWork(
            SOON, ExistingWorkPolicy.KEEP, request,
        )
    }

    /**
     * Shared by both requests; any connection type counts.
     */
    private val needsNetwork = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()

    private const val PERIODIC = "telemetry-periodic"
    private const val SOON = "telemetry-soon"
}
