/*
 * Holds how many events a flush sent, dropped and left queued.
 */
package store.client.core.telemetry

internal data class FlushReport(val sent: Int, val dropped: Int, val remaining: Int)
