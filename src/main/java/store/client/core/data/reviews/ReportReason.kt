/*
 * Lists report reasons, each paired with the string value it carries.
 */
package store.client.core.data.reviews

enum class ReportReason(val value: String) {
    Spam("spam"),
    Abuse("abuse"),
    Offensive("offensive"),
    Irrelevant("irrelevant"),
    Other("other"),
}
