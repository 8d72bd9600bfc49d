/*
 * Fetches support info, then the page named by its FAQ slug, splits that page's body into FAQ
 * items, and publishes Loading, then Content or Error.
 */
package store.client.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import store.client.core.data.content.ContentSource
import store.client.core.data.content.faqItems

class SupportViewModel(private val source: ContentSource) : ViewModel() {

    private val mutableState = MutableStateFlow<SupportUiState>(SupportUiState.Loading)
    val state: StateFlow<SupportUiState> = mutableState.asStateFlow()

    init {
        load()
    }

    fun load() {
        mutableState.value = SupportUiState.Loading
        viewModelScope.launch {
            // The page fetch needs the FAQ slug from supportInfo, so the calls run in order, and
            // any exception from either, or from faqItems, yields Error.
            mutableState.value = try {
                val info = source.supportInfo()
                val page = source.page(info.faqSlug)
                SupportUiState.Content(items = faqItems(page.body), info = info)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                SupportUiState.Error
            }
        }
    }
}
