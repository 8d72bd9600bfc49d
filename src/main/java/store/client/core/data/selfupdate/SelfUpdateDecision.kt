/*
 * Outcome of comparing the running build with a release: none, optional, or forced.
 */
package store.client.core.data.selfupdate

sealed interface SelfUpdateDecision {
    data object None : SelfUpdateDecision
    data class Optional(val release: StoreRelease) : SelfUpdateDecision
    data class Required(val release: StoreRelease) : SelfUpdateDecision
}
