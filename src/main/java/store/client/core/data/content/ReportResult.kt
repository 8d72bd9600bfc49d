/*
 * Lists the three outcomes a submitted problem report can end in.
 */
package store.client.core.data.content

/** Outcome of a problem report. */
enum class ReportResult {
    Sent,

    Rejected,

    RateLimited,
}
