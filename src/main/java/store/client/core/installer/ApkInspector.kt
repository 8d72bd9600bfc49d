package store.client.core.installer

import java.io.File

/**
 * Reads the signing certificates relevant to [ApkVerifier]. [ApkVerifier] normalizes the
 * returned fingerprints before comparing them.
 *
 * Both methods return null when signers cannot be read at all — [ApkVerifier] treats that as a
 * rejection / absence, never as a match.
 */
interface ApkInspector {
    /** SHA-256 fingerprints of the certificates the archive at [file] is signed with. */
    fun archiveSigners(file: File): List<String>?

    /** Fingerprints of the certificates of the currently-installed [packageName], or null if absent. */
    fun installedSigners(packageName: String): List<String>?
}
