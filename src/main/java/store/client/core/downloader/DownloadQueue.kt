/*
 * Runs downloads one at a time and publishes each request's latest state in a map keyed by request
 * id. enqueue, cancel and pause synchronize on the queue so that jobs stays consistent. The
 * downloader's progress callbacks write into the same state flow.
 */
package store.client.core.downloader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * صف دانلود یک‌نفره: هر دانلود در یک کوروتین جدا نگه داشته می‌شود (تا لغو
 * بتواند آن را ببرد)، ولی همه از گیتِ [gate] عبور می‌کنند؛ پس فقط یک
 * [FileDownloader.download] همزمان اجرا می‌شود و بقیه پشت گیت منتظرند.
 */
class DownloadQueue(
    private val downloader: FileDownloader,
    private val scope: CoroutineScope,
) {
    private val gate = Mutex()
    private val jobs = HashMap<String, Job>()

    private val _states = MutableStateFlow<Map<String, DownloadState>>(emptyMap())
    val states: StateFlow<Map<String, DownloadState>> = _states.asStateFlow()

    @Synchronized
    fun enqueue(request: DownloadRequest) {
        // A request whose job is still active is ignored, so a duplicate never starts a second
        // download. A finished or paused request can be launched again.
        if (jobs[request.id]?.isActive == true) return
        put(request.id, DownloadState.Queued)
        jobs[request.id] = scope.launch {
            gate.withLock {
                // A report that comes after cancel or pause is dropped, so it cannot overwrite the
                // state they left.
                downloader.download(request) { state ->
                    synchronized(this@DownloadQueue) { if (isActive) put(request.id, state) }
                }
            }
        }
    }

    @Synchronized
    fun cancel(request: DownloadRequest) {
        jobs.remove(request.id)?.cancel()
        downloader.discard(request)
        // The request is marked Cancelled even when no job existed for it.
        put(request.id, DownloadState.Cancelled)
    }

    /** بدونِ حذف فایل نیمه‌کاره. */
    @Synchronized
    fun pause(request: DownloadRequest) {
        // The last state that was reported stays in states, and no Cancelled entry is written.
        jobs.remove(request.id)?.cancel()
    }

    private fun put(id: String, state: DownloadState) {
        // update applies the change atomically, so puts from job callbacks and from callers do not
        // overwrite each other.
        _states.update { it + (id to state) }
    }
}
