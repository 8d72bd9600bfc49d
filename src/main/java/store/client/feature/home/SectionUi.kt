package store.client.feature.home

import store.client.core.data.home.HomeSectionModel

/** Секция на экране: сама по себе + флаг подгрузки очередной страницы. */
data class SectionUi(
    val section: HomeSectionModel,
    val loadingMore: Boolean = false,
    /** Сбой последней догрузки. */
    val loadMoreFailed: Boolean = false,
)
