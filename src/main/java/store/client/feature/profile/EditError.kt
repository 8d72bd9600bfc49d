/*
 * Failure kinds a profile save shows; Offline also covers thrown exceptions.
 */
package store.client.feature.profile

enum class EditError { NameRejected, AvatarRejected, SessionEnded, Offline }
