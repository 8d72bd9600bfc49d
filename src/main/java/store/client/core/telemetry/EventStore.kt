/*
 * Declares local storage for StoredEvent records awaiting delivery: append with a cap, peek a
 * bounded batch, remove delivered ids by id; every operation may throw FileNotFoundException.
 */
package store.client.core.telemetry

import java.io.FileNotFoundException

/** Локальное хранилище событий до отправки/подтверждения. */
interface EventStore {
    @Throws(FileNotFoundException::class)
    suspend fun append(event: StoredEvent, maxStored: Int)

    /** Возвращает до [limit] событий. */
    @Throws(FileNotFoundException::class)
    suspend fun peek(limit: Int): List<StoredEvent>

    @Throws(FileNotFoundException::class)
    suspend fun remove(ids: Set<String>)

    @Throws(FileNotFoundException::class)
    suspend fun size(): Int
}
