/*
 * Fetches support info, chooses the terms or privacy slug from it, then fetches that page,
 * publishing Loading and then Content or Error through a read-only state flow.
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

/**
 * Loads one legal page (Terms / Privacy). The page slug is taken from the support info.
 */
class StaticPageViewModel(
    private val source: ContentSource,
    private val which: SidePage,
) : ViewModel() {

    private val mutableState = MutableStateFlow<PageUiState>(PageUiState.Loading)
    val state: StateFlow<PageUiState> = mutableState.asStateFlow()

    init {
        load()
    }

    fun load() {
        // Each call, including a retry after Error, first resets the state to Loading.
        mutableState.value = PageUiState.Loading
        viewModelScope.launch {
            mutableState.value = try {
                val info = source.supportInfo()
                // Any SidePage other than Terms selects the privacy slug.
                val slug = if (which == SidePage.Terms) info.termsSlug else info.privacySlug
                PageUiState.Content(source.page(slug))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                PageUiState.Error
            }
        }
    }
}
