/*
 * Loads home sections from the repository into one StateFlow that starts as Loading and is filled
 * by a refresh on construction. refresh turns the result into Empty, Content or Error. loadMore
 * and toggleCarouselPause only change an existing Content, and replace rewrites a single section
 * by id. The carousel pause flag is kept outside the state, so a refresh keeps it.
 */
package store.client.feature.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import java.util.concurrent.CancellationException

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import store.client.core.data.home.HomeRepository

/**
 * Главная: загрузка секций, постраничная догрузка секций и пауза карусели.
 */
class HomeViewModel(
    private val repository: HomeRepository,
) : ViewModel() {
    private val _state = MutableStateFlow<HomeUiState>(HomeUiState.Loading)
    val state: StateFlow<HomeUiState> = _state.asStateFlow()

    /** Пауза автопрокрутки карусели. По умолчанию карусель играет; флаг переживает перезагрузку состояния. */
    private var carouselPaused: Boolean = false

    init {
        refresh()
    }

    /** Загрузка главной заново. */
    fun refresh() {
        _state.value = HomeUiState.Loading
        viewModelScope.launch {
            _state.value =
                try {
                    val content = repository.load()
                    // all returns true for an empty list, so a load with zero sections also ends
                    // as Empty.
                    if (content.sections.all { it.items.isEmpty() }) {
                        HomeUiState.Empty
                    } else {
                        HomeUiState.Content(
                            sections = content.sections.map { SectionUi(section = it) },
                            offline = content.offline,
                            carouselPaused = carouselPaused,
                        )
                    }
                } catch (e: CancellationException) {
                    // Rethrown so that cancelling viewModelScope stops the coroutine and does not
                    // become Error.
                    throw e
                } catch (e: Exception) {
                    HomeUiState.Error
                }
        }
    }

    /** Переключаем паузу карусели. Вне `Content` меняется только флаг. */
    fun toggleCarouselPause() {
        // The field is flipped even when the state is Loading or Error, so the next Content built
        // by refresh picks it up.
        carouselPaused = !carouselPaused
        _state.update { cur ->
            if (cur is HomeUiState.Content) cur.copy(carouselPaused = carouselPaused) else cur
        }
    }

    /** Догрузка очередной страницы секции [sectionId]. */
    fun loadMore(sectionId: String) {
        // Returns silently if the screen is not Content or no section has this id.
        val current = (_state.value as? HomeUiState.Content)?.sections?.find { it.section.id == sectionId } ?: return
        // Догрузка уже идёт → выходим. Нет курсора — страниц больше нет.
        if (current.loadingMore || current.section.nextCursor == null) return
        // Set before the launch, so a repeated call sees loadingMore and returns. Any earlier
        // failure flag is cleared.
        replace(sectionId) { it.copy(loadingMore = true, loadMoreFailed = false) }
        viewModelScope.launch {
            try {
                val next = repository.loadMore(current.section)
                // A new SectionUi replaces the whole entry, so loadingMore and loadMoreFailed go
                // back to false.
                replace(sectionId) { SectionUi(section = next) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Сбой догрузки не рушит экран: только флаг у секции.
                replace(sectionId) { it.copy(loadingMore = false, loadMoreFailed = true) }
            }
        }
    }

    private fun replace(
        sectionId: String,
        change: (SectionUi) -> SectionUi,
    ) {
        // update runs the lambda again if the state changed at the same moment, so change must
        // have no side effects. Other states stay as they are.
        _state.update { cur ->
            if (cur is HomeUiState.Content) {
                cur.copy(
                    sections =
                        cur.sections.map {
                            // Every section with a matching id is changed, including duplicates.
                            // All others are kept as the same instance.
                            if (it.section.id ==
                                sectionId
                            ) {
                                change(it)
                            } else {
                                it
                            }
                        },
                )
            } else {
                cur
            }
        }
    }
}
