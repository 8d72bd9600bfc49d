/*
 * Stand-in for the parts of the device that Robolectric does not play: the signers of a downloaded
 * APK (read from the APK's own signature), the system's answers to a committed PackageInstaller
 * session (the user's confirmation, then the installed package and success, or a failure), the
 * free storage, and the device keystore that keeps the session store's key.
 */
package store.stub

import android.app.Application
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Looper
import android.security.keystore.KeyGenParameterSpec
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSigningInfo
import org.robolectric.shadows.ShadowStatFs
import store.client.core.installer.InstallStatusReceiver

class StubDevice(private val app: Application, private val backend: StubBackend) {
    private val pm = app.packageManager
    private val answered = mutableSetOf<Int>()

    init {
        Security.getProvider(DeviceKeystore.NAME) ?: Security.addProvider(DeviceKeystore())
        // Free storage, which Robolectric reports as none.
        ShadowStatFs.registerStats(app.cacheDir, 1_000_000, 500_000, 500_000)
        // The package parser of Robolectric cannot read an archive's signers: the device answers
        // for the files the app downloads (a game's under its served name, the store's own release
        // as store-<versionCode>.apk), from the served APKs' own signatures.
        for (apk in backend.servedApks) {
            for (name in listOf(apk.file.name, "store-${apk.versionCode}.apk")) {
                shadowOf(pm).setPackageArchiveInfo(File(app.cacheDir, "downloads/$name").path, packageInfo(apk))
            }
        }
    }

    /** Installs [apk] as the system would, with its signer and a launcher activity. */
    fun install(apk: StubApk, versionName: String = "1") {
        shadowOf(pm).installPackage(packageInfo(apk).apply {
            this.versionName = versionName
            applicationInfo = ApplicationInfo().apply { packageName = apk.packageName; sourceDir = apk.file.path; enabled = true }
        })
        val launcher = ComponentName(apk.packageName, "${apk.packageName}.MainActivity")
        shadowOf(pm).addActivityIfNotPresent(launcher)
        shadowOf(pm).addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /**
     * Answers every session the app has committed and that is not answered yet: first the
     * confirmation the user must give, then, when [confirm], the installed package and success,
     * otherwise the user's abort. Returns the ids answered.
     */
    fun answerCommittedSessions(confirm: Boolean = true): List<Int> {
        val ids = (1..MAX_SESSION_ID).filter { it !in answered && receiverOf(it) != null }
        for (id in ids) {
            answered += id
            val packageName = pm.packageInstaller.getSessionInfo(id)?.appPackageName ?: continue
            send(id, packageName, PackageInstaller.STATUS_PENDING_USER_ACTION, Intent("android.content.pm.action.CONFIRM_INSTALL"))
            if (confirm) {
                install(backend.apkOf(packageName))
                send(id, packageName, PackageInstaller.STATUS_SUCCESS, null)
            } else {
                send(id, packageName, PackageInstaller.STATUS_FAILURE_ABORTED, null)
            }
        }
        return ids
    }

    private fun receiverOf(sessionId: Int): PendingIntent? =
        PendingIntent.getBroadcast(app, sessionId, Intent(app, InstallStatusReceiver::class.java), PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE)

    private fun send(sessionId: Int, packageName: String, status: Int, confirmation: Intent?) {
        val extras = Intent()
            .putExtra(PackageInstaller.EXTRA_SESSION_ID, sessionId)
            .putExtra(PackageInstaller.EXTRA_STATUS, status)
            .putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, packageName)
        confirmation?.let { extras.putExtra(Intent.EXTRA_INTENT, it) }
        receiverOf(sessionId)!!.send(app, 0, extras)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun packageInfo(apk: StubApk) = PackageInfo().apply {
        packageName = apk.packageName
        longVersionCode = apk.versionCode.toLong()
        signingInfo = SigningInfo().also { Shadow.extract<ShadowSigningInfo>(it).setSignatures(arrayOf(Signature(apk.certDer))) }
        @Suppress("DEPRECATION")
        signatures = arrayOf(Signature(apk.certDer))
    }

    private companion object {
        const val MAX_SESSION_ID = 64
    }
}

/** The device keystore: AES keys made through KeyGenParameterSpec and kept by alias, in memory. */
class DeviceKeystore : Provider(NAME, "1.0", "device keystore stand-in") {
    init {
        put("KeyStore.$NAME", Store::class.java.name)
        put("KeyGenerator.AES", Generator::class.java.name)
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { keys[alias] = key as SecretKey }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    class Generator : KeyGeneratorSpi() {
        private var alias = ""
        override fun engineInit(random: SecureRandom?) = Unit
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) { alias = (params as KeyGenParameterSpec).keystoreAlias }
        override fun engineInit(keysize: Int, random: SecureRandom?) = Unit
        override fun engineGenerateKey(): SecretKey =
            SecretKeySpec(ByteArray(32).also { SecureRandom().nextBytes(it) }, "AES").also { keys[alias] = it }
    }

    companion object {
        const val NAME = "AndroidKeyStore"
        private val keys = ConcurrentHashMap<String, SecretKey>()
    }
}
