/*
 * Answers whether this app may install packages, and builds the settings screen intent that lets
 * the user grant it.
 */
package store.client.core.installer

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

/** Checks and deep-links the grant to install apps from unknown sources. */
object InstallPermission {
    /**
     * From API 26 this is a per-app grant; earlier it is the global unknown-sources setting, read
     * as off when unset.
     */
    fun isGranted(context: Context): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.packageManager.canRequestPackageInstalls()
        else Settings.Secure.getInt(context.contentResolver, Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1

    fun settingsIntent(context: Context): Intent =
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The package URI opens this app's own toggle, while older releases only offer general
            // security settings.
            Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${context.packageName}"))
        } else {
            Intent(Settings.ACTION_SECURITY_SETTINGS)
        }).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
