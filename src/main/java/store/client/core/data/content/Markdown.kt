/*
 * Turns markdown text into MarkdownBlock values line by line. Consecutive plain lines gather into
 * one paragraph until a blank line, heading or bullet ends it, and link and emphasis markup is
 * stripped from every text; faqItems then folds those blocks into question/answer pairs.
 */
package store.client.core.data.content

/** A minimal block parser — not a full CommonMark implementation. */
fun parseMarkdown(body: String): List<MarkdownBlock> {
    val blocks = mutableListOf<MarkdownBlock>()
    val paragraph = StringBuilder()
    fun flushParagraph() {
        if (paragraph.isNotEmpty()) {
            blocks.add(MarkdownBlock.Paragraph(paragraph.toString().trim().plain()))
            paragraph.clear()
        }
    }
    for (raw in body.lines()) {
        val line = raw.trim()
        // Lines are trimmed first, so indented headings still count; seven or more # marks, or no
        // space after them, fall through to paragraph text.
        val heading = Regex("^(#{1,6})\\s+(.*)$").find(line)
        when {
            line.isEmpty() -> flushParagraph()
            heading != null -> {
                flushParagraph()
                blocks.add(
                    MarkdownBlock.Heading(heading.groupValues[1].length, heading.groupValues[2].plain()),
                )
            }
            line.startsWith("- ") || line.startsWith("* ") -> {
                flushParagraph()
                blocks.add(MarkdownBlock.Bullet(line.drop(2).plain()))
            }
            else -> {
                // Wrapped lines join with one space: "a" then "b" gives the paragraph "a b".
                if (paragraph.isNotEmpty()) paragraph.append(' ')
                paragraph.append(line)
            }
        }
    }
    // Flushes a paragraph that runs to the end of the body with no blank line after it.
    flushParagraph()
    return blocks
}

private fun String.plain(): String =
    replace(Regex("\\[([^\\]]*)]\\([^)]*\\)"), "$1") // [label](url) -> label
        .replace(Regex("(\\*\\*|__|\\*|_|`)"), "")

/**
 * Splits a FAQ page's blocks into question/answer pairs: each heading at level 2 or deeper
 * opens a question, and the blocks up to the next heading are its answer. A level-1 heading
 * closes the open pair and is never taken for a question. Questions without an answer are
 * dropped.
 */
fun faqItems(body: String): List<FaqItem> {
    val items = mutableListOf<FaqItem>()
    var question: String? = null
    val answer = mutableListOf<String>()

    fun close() {
        val q = question
        if (q != null && answer.isNotEmpty()) {
            items.add(FaqItem(question = q, answer = answer.joinToString("\n")))
        }
        answer.clear()
    }

    for (block in parseMarkdown(body)) {
        when {
            block is MarkdownBlock.Heading && block.level >= 2 -> {
                close()
                question = block.text
            }
            block is MarkdownBlock.Heading -> {
                close()
                question = null
            }
            // Blocks before the first question, or after a level-1 heading, are skipped; bullets
            // keep a • marker so answer lines read as a list.
            question != null -> answer.add(
                when (block) {
                    is MarkdownBlock.Paragraph -> block.text
                    is MarkdownBlock.Bullet -> "• ${block.text}"
                    is MarkdownBlock.Heading -> block.text
                },
            )
        }
    }
    close()
    return items
}
