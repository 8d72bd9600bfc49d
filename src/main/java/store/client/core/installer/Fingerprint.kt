/*
 * Produces and normalizes certificate fingerprints so that digests of certificates and configured
 * allow-list entries compare as equal strings. For example, "ab cd" and "AB:CD" both normalize to
 * "AB:CD".
 */
package store.client.core.installer

import java.security.MessageDigest

/**
 * Signing-certificate fingerprint formatting. The same normalized form is used on both sides of
 * the allow-list comparison.
 */

/**
 * Formats a certificate's DER bytes as the canonical fingerprint: SHA-256 in uppercase hex,
 * two digits per byte separated by colons (e.g. `AB:CD:...`).
 */
fun certFingerprint(der: ByteArray): String {
    val digest = MessageDigest.getInstance("SHA-256").digest(der)
    // A 32-byte digest yields 32 two-digit groups joined by 31 colons.
    return digest.joinToString(":") { "%02X".format(it) }
}

/**
 * Normalizes a fingerprint string for comparison: drops colons and whitespace, uppercases hex
 * and puts colons between byte pairs. Tolerates forms with or without colons.
 */
fun normalizeFingerprint(value: String): String =
    value.filter { it != ':' && !it.isWhitespace() }
        .uppercase()
        .chunked(2)
        .joinToString(":")
