/*
 * Reports a package's installed versionCode through PackageManager and returns null when the
 * package is not found.
 */
package store.client.core.installer

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * Thin wrapper over [PackageManager] answering what is installed.
 */
class InstalledPackages(context: Context) {
    /**
     * Holding the application context keeps the wrapper from retaining a shorter-lived context.
     */
    private val pm: PackageManager = context.applicationContext.packageManager

    /** versionCode of [packageName], or null when not installed. */
    fun versionCode(packageName: String): Long? = try {
        val info = pm.getPackageInfo(packageName, 0)
        // longVersionCode exists only from API 28; older releases widen the int versionCode to
        // Long.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode
        else @Suppress("DEPRECATION") info.versionCode.toLong()
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
