/*
 * Holds the report dialog's chosen reason, whether a request is in flight, the last failure, and
 * whether the report went through.
 */
package store.client.feature.reviews

import androidx.compose.runtime.Immutable

@Immutable
data class ReportReviewState(
    val choice: ReportChoice = ReportChoice.Abuse,
    val sending: Boolean = false,
    val error: ReportError? = null,
    val sent: Boolean = false,
)
