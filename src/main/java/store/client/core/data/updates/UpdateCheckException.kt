package store.client.core.data.updates

/** A storefront-catalog call returned an unsuccessful HTTP status. */
internal class UpdateCheckException(val status: Int) : Exception("update check failed with HTTP $status")
