/*
 * A sealed set of three singleton outcomes, so a `when` over them is exhaustive.
 */
package store.client.core.telemetry

/**
 * Outcome of a send attempt.
 */
sealed interface SendResult {
    data object Ok : SendResult
    data object Retry : SendResult
    data object Rejected : SendResult
}
