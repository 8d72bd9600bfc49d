package store.client.core.data.install

/**
 * Чей это пакет, чьей подписи быть и из каких файлов он собирается.
 */
data class DownloadPlan(
    val packageName: String,
    val versionCode: Long,
    val certFingerprints: List<String>,
    val files: List<PlanFile>,
)
