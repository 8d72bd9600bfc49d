/*
 * Reads one package's version and signing certificate from the Android PackageManager. It uses the
 * signing-certificate API on SDK 28 and later, and the deprecated signatures field below that.
 * read returns null when the package is not installed. Otherwise it returns a LocalPackage with
 * the current signer's DER bytes, or null bytes when no signer is found.
 */
package store.client.core.data.updates

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

/** The real adapter, over this device's own package manager. */
class PackageManagerLocalPackages(context: Context) : LocalPackages {
    private val pm: PackageManager = context.applicationContext.packageManager

    override fun read(packageName: String): LocalPackage? {
        val info = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // Only a missing package maps to null; any other exception propagates to the caller.
            return null
        }
        val signer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // A null signingInfo still produces a LocalPackage, with its version data but no
            // certificate.
            val signing = info.signingInfo ?: return LocalPackage(versionCode(info), null, info.versionName ?: "")
            if (signing.hasPastSigningCertificates()) {
                // The last entry of a rotated signer's history is its current certificate.
                signing.signingCertificateHistory.lastOrNull()
            } else {
                // Without a rotation history, the first APK-contents signer is used and any
                // further signers are ignored.
                signing.apkContentsSigners.firstOrNull()
            }
        } else {
            @Suppress("DEPRECATION")
            info.signatures?.firstOrNull()
        }
        return LocalPackage(versionCode(info), signer?.toByteArray(), info.versionName ?: "")
    }

    /**
     * On SDK 28 and later, longVersionCode combines the major and minor version codes. Older
     * devices expose only the int versionCode.
     */
    private fun versionCode(info: PackageInfo): Long = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        info.longVersionCode
    } else {
        @Suppress("DEPRECATION")
        info.versionCode.toLong()
    }
}
