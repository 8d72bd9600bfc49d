/*
 * Models each stage a self-update reports, from download progress through verification and
 * install, ending in success, failure, or a pause for permission or confirmation.
 */
package store.client.core.data.selfupdate

import android.content.Intent

/** States of a self-update install: download → verify → install. */
sealed interface SelfInstallState {
    /**
     * Holds whole-number progress computed by SelfInstaller from downloaded over total bytes.
     */
    data class Downloading(val percent: Int) : SelfInstallState
    data object Verifying : SelfInstallState
    data object Installing : SelfInstallState
    data class NeedsUserAction(val confirmation: Intent) : SelfInstallState
    /** The permission to install packages has not been granted. */
    data object NeedsPermission : SelfInstallState
    data object Succeeded : SelfInstallState
    data class Failed(val reason: String) : SelfInstallState
}
