/*
 * ApkInspector over the PackageManager: the signing certificates of an archive and of an installed
 * package, as SHA-256 fingerprints.
 */
package store.client.core.installer

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import java.io.File

class PackageManagerApkInspector(context: Context) : ApkInspector {
    private val pm: PackageManager = context.applicationContext.packageManager

    override fun archiveSigners(file: File): List<String>? =
        runCatching { pm.getPackageArchiveInfo(file.path, signingFlag)?.signers() }.getOrNull()

    override fun installedSigners(packageName: String): List<String>? =
        try {
            pm.getPackageInfo(packageName, signingFlag).signers()
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }

    @Suppress("DEPRECATION")
    private val signingFlag =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) PackageManager.GET_SIGNING_CERTIFICATES else PackageManager.GET_SIGNATURES

    @Suppress("DEPRECATION")
    private fun PackageInfo.signers(): List<String>? =
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) signingInfo?.apkContentsSigners else signatures)
            ?.map { certFingerprint(it.toByteArray()) }
}
