/*
 * Gates an installation by hashing the file, checking its archive signers against an allow-list,
 * and then checking the signers of any existing install. Fingerprints from the allow-list and from
 * the inspector both pass through normalizeFingerprint, so differently formatted values still
 * compare equal. The sha256 helper reads the file through a fixed buffer rather than loading it
 * whole, so memory use stays bounded for large archives.
 */
package store.client.core.installer

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

/**
 * Installation security gate. Order: exact sha256 → signing certificates in the allow-list →
 * existing install signed only by allowed certificates.
 */
class ApkVerifier(private val inspector: ApkInspector) {

    /**
     * Verifies [file] against the manifest fields: its lowercase hex SHA-256 must equal
     * [expectedSha256] (case-insensitively), its archive must be signed by only certificates in
     * [allowedCerts], and any existing install of [packageName] must carry only allowed
     * certificates. An archive whose signers cannot be read fails the certificate check.
     * Any failure short-circuits in that order.
     */
    fun verify(file: File, expectedSha256: String, allowedCerts: List<String>, packageName: String): Verification {
        // Hashing runs first, so a file with the wrong hash is rejected before the inspector reads
        // it.
        if (!sha256(file).equals(expectedSha256, ignoreCase = true)) {
            return Verification.Rejected(InstallFailure.HashMismatch)
        }
        val allowed = allowedCerts.map(::normalizeFingerprint).toSet()
        val signers = inspector.archiveSigners(file)?.map(::normalizeFingerprint)
        // A null or empty signer list fails here, because containsAll on an empty list would
        // otherwise pass trivially.
        if (signers.isNullOrEmpty() || !allowed.containsAll(signers)) {
            return Verification.Rejected(InstallFailure.CertificateMismatch)
        }
        val installed = inspector.installedSigners(packageName)?.map(::normalizeFingerprint)
        // A null result means there is no existing install, which is accepted.
        if (installed != null && !allowed.containsAll(installed)) return Verification.InstalledElsewhere
        return Verification.Verified
    }

    companion object {
        /** Lowercase hex SHA-256 of [file]. */
        fun sha256(file: File): String {
            val digest = MessageDigest.getInstance("SHA-256")
            FileInputStream(file).use { input ->
                val buffer = ByteArray(65536)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    digest.update(buffer, 0, read)
                }
            }
            // Each byte becomes two lowercase hex digits; for example, byte 0x0A gives "0a".
            return digest.digest().joinToString("") { "%02x".format(it) }
        }
    }
}
