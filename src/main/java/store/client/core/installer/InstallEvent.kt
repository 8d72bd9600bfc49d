/*
 * Models the outcomes reported for an install session, each keyed by its session id.
 */
package store.client.core.installer

import android.content.Intent

sealed interface InstallEvent {
    val sessionId: Int
    /**
     * Carries the Intent the user must act on to continue.
     */
    data class NeedsUserAction(override val sessionId: Int, val confirmation: Intent) : InstallEvent
    data class Succeeded(override val sessionId: Int) : InstallEvent
    data class Failed(override val sessionId: Int, val error: InstallError) : InstallEvent
}
