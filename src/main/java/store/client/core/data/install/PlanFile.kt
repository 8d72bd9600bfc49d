package store.client.core.data.install

/** One artifact file with its transport URL and integrity fields. */
data class PlanFile(
    val fileName: String,
    val url: String,
    val sizeBytes: Long,
    val sha256: String,
)
