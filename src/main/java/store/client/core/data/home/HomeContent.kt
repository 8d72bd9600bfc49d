package store.client.core.data.home

/** What the home screen renders: the ordered sections plus whether they came from
 *  the offline cache. */
data class HomeContent(
    val sections: List<HomeSectionModel>,
    val offline: Boolean,
)
