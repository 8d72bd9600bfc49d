/*
 * Runs the shared UpdateChecker from WorkManager and passes the result to UpdateNotifier. When any
 * updates are found, it also sends an updateAvailable telemetry event.
 */
package store.client.app.updates

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import store.client.app.StoreApp
import store.client.core.data.updates.UpdateChecker
import store.client.core.telemetry.Events

/** Background update check: posts the updates-available notification and tracks the event. */
class UpdateCheckWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val app = applicationContext as StoreApp
        // Any failure is retried rather than failing the work.
        return runCatching { run(app.updateChecker, UpdateNotifier(app)) }
            .fold({ Result.success() }, { Result.retry() })
    }

    internal suspend fun run(checker: UpdateChecker, notifier: UpdateNotifier) {
        // A null outcome posts nothing.
        val outcome = checker.check() ?: return
        // Called even with zero updates so that a stale updates notification is removed; for 3
        // updates it posts a nudge showing 3 and tracks an event with 3.
        notifier.showUpdatesAvailable(outcome.updates.size)
        if (outcome.updates.isNotEmpty()) {
            (applicationContext as? StoreApp)?.track(Events.updateAvailable(outcome.updates.size))
        }
    }
}
