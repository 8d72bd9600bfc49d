package store.client.core.installer

/** The lifecycle step that failed. */
enum class FailedStep { Download, Verify, Install }
