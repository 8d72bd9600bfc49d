/*
 * Models the page screen as exactly one of loading, a loaded PageModel, or error.
 */
package store.client.feature.profile

import store.client.core.data.content.PageModel

/**
 * Состояние экрана страницы; [Content] несёт загруженную [PageModel].
 */
sealed interface PageUiState {
    data object Loading : PageUiState
    data class Content(val page: PageModel) : PageUiState
    data object Error : PageUiState
}
