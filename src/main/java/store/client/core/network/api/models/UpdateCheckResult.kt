package store.client.core.network.api.models

import java.time.OffsetDateTime
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

/**
 * Результат проверки обновлений.
 */
@Serializable
data class UpdateCheckResult(
    val updates: List<AvailableUpdate>,
    val certMismatch: List<String>,
    @Contextual val checkedAt: OffsetDateTime,
)
