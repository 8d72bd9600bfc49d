/*
 * Enqueues UpdateCheckWorker with WorkManager in two ways, a repeating check every 12 hours and a
 * one-time check at app open, and both wait for a connected network. Each request uses its own
 * unique work name with KEEP, so calling either method again while its work is already enqueued or
 * running leaves that work in place.
 */
package store.client.app.updates

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/** Registers the update-check worker with WorkManager. */
object UpdateScheduler {

    /**
     * The two names differ, so a pending on-open check never replaces or blocks the periodic
     * schedule.
     */
    private const val PERIODIC = "update-check-periodic"
    private const val ON_OPEN = "update-check-on-open"
    private val needsNetwork = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()

    /** Check every 12 hours when the device has a network. */
    fun schedulePeriodic(context: Context) {
        // Backoff applies only when the worker asks to retry: waits start at 30 minutes and grow
        // exponentially.
        val request = PeriodicWorkRequestBuilder<UpdateCheckWorker>(12, TimeUnit.HOURS)
            .setConstraints(needsNetwork)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.MINUTES)
            .build()
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork(PERIODIC, ExistingPeriodicWorkPolicy.KEEP, request)
    }

    /** Also check as soon as the user opens the app — existing work keeps its place. */
    fun checkOnOpen(context: Context) {
        val request = OneTimeWorkRequestBuilder<UpdateCheckWorker>()
            .setConstraints(needsNetwork)
            .build()
        WorkManager.getInstance(context)
            .enqueueUniqueWork(ON_OPEN, ExistingWorkPolicy.KEEP, request)
    }
}
