/*
 * Process-wide event bus: publish emits without suspending, and any number of collectors read from
 * events.
 */
package store.client.core.installer

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object InstallEvents {
    private val bus = MutableSharedFlow<InstallEvent>(extraBufferCapacity = 32)
    val events: SharedFlow<InstallEvent> = bus.asSharedFlow()
    /**
     * With no collectors, or with the 32-slot buffer full, tryEmit drops the event silently.
     */
    internal fun publish(event: InstallEvent) { bus.tryEmit(event) }
}
