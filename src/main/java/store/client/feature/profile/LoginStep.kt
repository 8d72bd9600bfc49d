/*
 * Steps of the sign-in flow, declared as phone then code.
 */
package store.client.feature.profile

enum class LoginStep { Phone, Code }
