/*
 * Lists the review orderings, each carrying its string value.
 */
package store.client.core.data.reviews

enum class ReviewSort(val value: String) {
    Newest("newest"),
    Helpful("helpful"),
}
