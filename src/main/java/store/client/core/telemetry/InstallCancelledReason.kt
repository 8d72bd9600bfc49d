/*
 * Lists why an install was cancelled, each with its serialized string.
 */
package store.client.core.telemetry

enum class InstallCancelledReason(val wire: String) {
    UserDeclined("user_declined"),
    PermissionNotGranted("permission_not_granted"),
    Dismissed("dismissed"),
}
