/*
 * These are the failures a report submission can show the user, each mapped from an action result.
 */
package store.client.feature.reviews

enum class ReportError { AlreadyReported, OwnReview, Gone, SessionEnded, Offline }
