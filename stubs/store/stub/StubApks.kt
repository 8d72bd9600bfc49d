/*
 * Stand-in for the store's build farm: makes a small real APK per release at start-up (a manifest
 * only, packaged by aapt) and signs it (v1, SHA256withRSA) with one store key made by keytool, so
 * the app downloads, hashes and verifies genuine signed archives. Nothing binary is committed.
 */
package store.stub

import java.io.File
import java.io.FileOutputStream
import java.security.KeyStore
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.jar.JarFile
import java.util.zip.ZipFile
import jdk.security.jarsigner.JarSigner

/** One built release: its file, size, SHA-256 and the SHA-256 of its signing certificate. */
class StubApk(val packageName: String, val versionCode: Int, val file: File) {
    val size: Long get() = file.length()
    val sha256: String by lazy { hex(MessageDigest.getInstance("SHA-256").digest(file.readBytes()), "") }
    /** The DER bytes of the certificate that signed the file, read back from the archive. */
    val certDer: ByteArray by lazy { signerOf(file) }
    val certFingerprint: String by lazy { hex(MessageDigest.getInstance("SHA-256").digest(certDer), ":").uppercase() }
}

class StubApks(private val dir: File) {
    private val framework = "/usr/share/android-framework-res/framework-res.apk"
    private val keystore = File(dir, "store-key.p12")
    private val password = "stubstore".toCharArray()

    init {
        dir.mkdirs()
        if (!keystore.isFile) {
            run(
                "keytool", "-genkeypair", "-keystore", keystore.path, "-storetype", "PKCS12", "-storepass", String(password),
                "-alias", "store", "-keyalg", "RSA", "-keysize", "2048", "-validity", "10000", "-dname", "CN=Stub Store",
            )
        }
    }

    /** The signed APK of [packageName] at [versionCode]; built once and kept in [dir]. */
    fun build(packageName: String, versionCode: Int, versionName: String): StubApk {
        val signed = File(dir, "$packageName-$versionCode.apk")
        if (!signed.isFile) {
            val manifest = File(dir, "$packageName-$versionCode/AndroidManifest.xml").apply { parentFile.mkdirs() }
            manifest.writeText(
                """<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="$packageName" """ +
                    """android:versionCode="$versionCode" android:versionName="$versionName"><application android:label="$packageName"/></manifest>""",
            )
            val unsigned = File(dir, "$packageName-$versionCode.unsigned.apk")
            run("aapt", "package", "-f", "-M", manifest.path, "-I", framework, "-F", unsigned.path)
            val store = KeyStore.getInstance("PKCS12").apply { keystore.inputStream().use { load(it, password) } }
            val key = store.getKey("store", password) as PrivateKey
            val chain = store.getCertificateChain("store").toList()
            val path = CertificateFactory.getInstance("X.509").generateCertPath(chain)
            val signer = JarSigner.Builder(key, path).digestAlgorithm("SHA-256").signatureAlgorithm("SHA256withRSA").build()
            ZipFile(unsigned).use { zip -> FileOutputStream(signed).use { signer.sign(zip, it) } }
            unsigned.delete()
            manifest.parentFile.deleteRecursively()
        }
        return StubApk(packageName, versionCode, signed)
    }

    private fun run(vararg command: String) {
        val process = ProcessBuilder(*command).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        check(process.waitFor() == 0) { "${command.first()} failed: $output" }
    }
}

private fun hex(bytes: ByteArray, separator: String) = bytes.joinToString(separator) { "%02x".format(it) }

private fun signerOf(apk: File): ByteArray =
    JarFile(apk, true).use { jar ->
        jar.entries().toList().filter { !it.name.startsWith("META-INF/") && !it.isDirectory }.forEach { entry ->
            jar.getInputStream(entry).use { it.readBytes() }
            val signers = entry.codeSigners
            if (signers != null) return (signers[0].signerCertPath.certificates[0] as X509Certificate).encoded
        }
        error("$apk is not signed")
    }
