/*
 * Runs the app's telemetry flush in a WorkManager coroutine worker, reached through the StoreApp
 * application object.
 */
package store.client.app.telemetry

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import store.client.app.StoreApp

/**
 * Flushes the telemetry queue. Always reports success; a failed flush is swallowed.
 */
class TelemetryWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // A failed cast to StoreApp is also caught here.
        runCatching { (applicationContext as StoreApp).telemetry.flush() }
        return Result.success()
    }
}
