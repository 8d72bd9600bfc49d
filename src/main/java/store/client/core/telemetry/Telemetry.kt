/*
 * The telemetry pipeline: events are appended to the local store as they happen and sent in
 * batches by flush, which removes a batch once the sink accepted or rejected it and keeps it when
 * the sink asks to retry.
 */
package store.client.core.telemetry

import java.time.OffsetDateTime
import java.util.UUID

class Telemetry(
    private val fileStore: EventStore,
    private val sink: EventSink,
    private val facts: () -> DeviceInfo,
) {
    /** Stores [draft] with a new id, its wire name and the current time. */
    suspend fun track(draft: EventDraft) {
        val event = StoredEvent(
            id = UUID.randomUUID().toString(),
            name = draft.name.wire,
            occurredAt = OffsetDateTime.now().toString(),
            gameId = draft.gameId,
            versionCode = draft.versionCode,
            params = draft.params.toJsonObject(),
        )
        fileStore.append(event, MAX_STORED)
    }

    /** Sends the stored events batch by batch until none is left or the sink asks to retry. */
    internal suspend fun flush(): FlushReport {
        var sent = 0
        var dropped = 0
        while (true) {
            val batch = fileStore.peek(BATCH_SIZE)
            if (batch.isEmpty()) break
            when (sink.send(facts(), batch)) {
                SendResult.Ok -> sent += batch.size
                SendResult.Rejected -> dropped += batch.size
                SendResult.Retry -> break
            }
            fileStore.remove(batch.map { it.id }.toSet())
        }
        return FlushReport(sent, dropped, fileStore.size())
    }

    private companion object {
        const val MAX_STORED = 1000
        const val BATCH_SIZE = 50
    }
}
