/*
 * Names the ways an install can fail, each tied to a fixed lowercase string used instead of the
 * constant name.
 */
package store.client.core.telemetry

/**
 * Closed set of install failure reasons; [wire] is the serialized value.
 */
enum class InstallFailedReason(val wire: String) {
    Blocked("blocked"),
    Conflict("conflict"),
    Incompatible("incompatible"),
    InvalidApk("invalid_apk"),
    Storage("storage"),
    Aborted("aborted"),
    Unknown("unknown"),
}
