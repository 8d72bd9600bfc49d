package store.client.feature.reviews

import androidx.compose.runtime.Immutable

/** Identifies what is being reviewed. */
@Immutable
data class ReviewTarget(val title: String, val iconUrl: String, val iconColor: String)
