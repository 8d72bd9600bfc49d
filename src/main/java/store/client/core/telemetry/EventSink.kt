package store.client.core.telemetry

/** Куда уходят батчи событий. */
interface EventSink {
    /** Отправляет [events] одним батчем. */
    suspend fun send(device: DeviceInfo, events: List<StoredEvent>): SendResult
}
