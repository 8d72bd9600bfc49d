/*
 * Installs APK files through the platform PackageInstaller: one session per install, the files
 * written into it and committed with an IntentSender to InstallStatusReceiver, which turns the
 * system's answer into InstallEvents carrying the session id.
 */
package store.client.core.installer

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import java.io.File

class PackageInstallerGateway(context: Context) {
    private val context = context.applicationContext

    /** Writes [files] into a new session for [packageName], commits it and returns the session id. */
    fun commit(packageName: String, files: List<File>, requireUserAction: Boolean): Int {
        val installer = context.packageManager.packageInstaller
        val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL).apply {
            setAppPackageName(packageName)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !requireUserAction) {
                setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED)
            }
        }
        val sessionId = installer.createSession(params)
        installer.openSession(sessionId).use { session ->
            files.forEach { file ->
                session.openWrite(file.name, 0, file.length()).use { out ->
                    file.inputStream().use { it.copyTo(out) }
                    session.fsync(out)
                }
            }
            val intent = Intent(context, InstallStatusReceiver::class.java)
            val flags = PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
            session.commit(PendingIntent.getBroadcast(context, sessionId, intent, flags).intentSender)
        }
        return sessionId
    }
}

/** Receives a session's status; a broadcast without a session id matches no install. */
class InstallStatusReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val sessionId = intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1)
        if (sessionId == -1) return
        val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
        @Suppress("DEPRECATION")
        val event = when (status) {
            PackageInstaller.STATUS_PENDING_USER_ACTION ->
                intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.let { InstallEvent.NeedsUserAction(sessionId, it) }
            PackageInstaller.STATUS_SUCCESS -> InstallEvent.Succeeded(sessionId)
            else -> null
        } ?: InstallEvent.Failed(
            sessionId,
            InstallError(mapInstallStatus(status), status, intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)),
        )
        InstallEvents.publish(event)
    }
}
