/*
 * Each option the user can pick for a report maps one-to-one onto the ReportReason value that gets
 * sent with it.
 */
package store.client.feature.reviews

import store.client.core.data.reviews.ReportReason

/** Fixed report-reason options the user can pick from. */
enum class ReportChoice(val reason: ReportReason) {
    Abuse(ReportReason.Abuse),
    Spam(ReportReason.Spam),
    Irrelevant(ReportReason.Irrelevant),
    Other(ReportReason.Other),
}
