/*
 * Home screen states: Loading, Empty, Error, or Content holding rendered sections plus offline and
 * carousel-pause flags; HomeViewModel builds them and changes only Content afterwards.
 */
package store.client.feature.home

sealed interface HomeUiState {
    /** Идёт загрузка. */
    data object Loading : HomeUiState

    /**
     * Данные главной. [sections] — то, что отрисовано; [offline] — данные получены без сети.
     */
    data class Content(
        val sections: List<SectionUi>,
        val offline: Boolean,
        /** Пауза автопрокрутки карусели; хранится во VM. */
        val carouselPaused: Boolean,
    ) : HomeUiState

    /** Все секции пустые. */
    data object Empty : HomeUiState

    /** Загрузка упала. */
    data object Error : HomeUiState
}
