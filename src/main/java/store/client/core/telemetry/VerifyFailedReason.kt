/*
 * Gives each verification failure cause a stable snake_case wire string.
 */
package store.client.core.telemetry

/**
 * Because `wire` is stored explicitly, reordering or renaming constants never changes serialized
 * output.
 */
enum class VerifyFailedReason(val wire: String) {
    HashMismatch("hash_mismatch"),
    SignatureInvalid("signature_invalid"),
    CertMismatch("cert_mismatch"),
    PackageMismatch("package_mismatch"),
    VersionMismatch("version_mismatch"),
}
