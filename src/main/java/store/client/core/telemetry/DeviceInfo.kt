package store.client.core.telemetry

/**
 * Стабильные атрибуты устройства, один раз за батч.
 *
 * @property model модель устройства.
 * @property manufacturer производитель.
 * @property apiLevel Android API level.
 * @property abis список поддерживаемых ABI (например `["arm64-v8a", "armeabi-v7a"]`).
 * @property storeVersionCode `versionCode` самого приложения.
 */
data class DeviceInfo(
    val model: String,
    val manufacturer: String,
    val apiLevel: Int,
    val abis: List<String>,
    val storeVersionCode: Int,
)
