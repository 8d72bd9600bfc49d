/*
 * States of the support screen: loading, error, or parsed FAQ items with the support info.
 */
package store.client.feature.profile

import store.client.core.data.content.FaqItem
import store.client.core.data.content.SupportInfo

sealed interface SupportUiState {
    data object Loading : SupportUiState
    data class Content(val items: List<FaqItem>, val info: SupportInfo) : SupportUiState
    data object Error : SupportUiState
}
