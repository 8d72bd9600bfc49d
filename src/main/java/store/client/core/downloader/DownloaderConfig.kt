package store.client.core.downloader

/** Tunables for downloading. */
data class DownloaderConfig(
    val installMarginBytes: Long = 100L * 1024 * 1024, // headroom demanded beyond the file
    val maxAttempts: Int = 5,
    val initialBackoffMs: Long = 1_000L,
    val maxBackoffMs: Long = 30_000L,
)
