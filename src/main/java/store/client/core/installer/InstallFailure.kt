/*
 * Reasons an install can fail, carried by the failure events.
 */
package store.client.core.installer

enum class InstallFailure { Network, InsufficientStorage, HashMismatch, CertificateMismatch, UserCancelled, Incompatible, Conflict, Unknown }
