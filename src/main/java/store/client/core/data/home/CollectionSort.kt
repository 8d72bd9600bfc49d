/*
 * Lists collection sort orders; wire is the exact string sent to and matched against the server.
 */
package store.client.core.data.home

enum class CollectionSort(val wire: String) { Popular("popular"), Newest("newest"), TopRated("topRated") }
