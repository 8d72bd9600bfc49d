/*
 * Defines the three block kinds that parseMarkdown emits; Heading.level is the count of leading #
 * marks, from 1 to 6, and all text is already plain.
 */
package store.client.core.data.content

/**
 * A block of page content. Inline markup is flattened to plain text (links keep their label);
 * only headings, paragraphs and bullets are distinguished, so anything richer is body text.
 */
sealed interface MarkdownBlock {
    data class Heading(val level: Int, val text: String) : MarkdownBlock
    data class Paragraph(val text: String) : MarkdownBlock
    data class Bullet(val text: String) : MarkdownBlock
}
