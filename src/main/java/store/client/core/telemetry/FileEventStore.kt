/*
 * Keeps telemetry events on disk as one JSON object per line until a sink has sent them. Every
 * public call rereads the whole file under the mutex, then either appends one line or rewrites the
 * file from the edited in-memory list.
 */
package store.client.core.telemetry

import java.io.File
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json

/**
 * JSON-lines queue file. append/peek/remove/size are serialized by one Mutex so
 * concurrent appends and a flush never lose or double-count events.
 * Lines that fail to decode are skipped.
 */
internal class FileEventStore(private val file: File) : EventStore {
    private val lock = Mutex()
    private val json = Json { ignoreUnknownKeys = true }

    /** Count += 1; if > maxStored, drop oldest-first (takeLast). */
    override suspend fun append(event: StoredEvent, maxStored: Int) = lock.withLock {
        // The new event goes last, so takeLast keeps the newest; e.g. 5 stored with maxStored 5
        // gives 6, the oldest drops and the file is rewritten.
        val all = read() + event
        val kept = if (all.size > maxStored) all.takeLast(maxStored) else all
        // Cheap fast path: one line appended when nothing was dropped.
        if (kept.size == all.size) write(kept, append = true, last = event)
        else write(kept)
    }

    override suspend fun peek(limit: Int): List<StoredEvent> = lock.withLock { read().take(limit) }

    /**
     * Ids not found in the file are ignored, but the file is still rewritten in full.
     */
    override suspend fun remove(ids: Set<String>) = lock.withLock { write(read().filterNot { it.id in ids }) }

    override suspend fun size(): Int = lock.withLock { read().size }

    private fun read(): List<StoredEvent> {
        if (!file.exists()) return emptyList()
        return file.readLines().mapNotNull { line ->
            runCatching { json.decodeFromString(StoredEvent.serializer(), line) }.getOrNull()
        }
    }

    private fun write(events: List<StoredEvent>, append: Boolean = false, last: StoredEvent? = null) {
        // Creating the directory lets the first write succeed on a fresh install.
        file.parentFile?.mkdirs()
        if (append && last != null) {
            file.appendText(json.encodeToString(StoredEvent.serializer(), last) + "\n")
            return
        }
        // Write a temp file and rename it over the queue; copy its content if the rename fails.
        val tmp = File(file.parentFile, file.name + ".tmp")
        tmp.writeText(events.joinToString("") { json.encodeToString(StoredEvent.serializer(), it) + "\n" })
        if (!tmp.renameTo(file)) {
            file.writeText(tmp.readText())
            tmp.delete()
        }
    }
}
