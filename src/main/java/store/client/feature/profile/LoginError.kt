/*
 * Failure kinds the sign-in flow can show to the user.
 */
package store.client.feature.profile

enum class LoginError { PhoneInvalid, RateLimited, Offline, WrongCode, Expired, Locked, Blocked }
