/*
 * Displays a field's text with Persian digits while the stored value keeps the original
 * characters.
 */
package store.client.feature.profile

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

import store.client.core.designsystem.util.toPersianDigits

/** Renders a field's digits as Persian while keeping the real digits underneath. */
internal object PersianDigitsTransformation : VisualTransformation {
    /**
     * Identity offsets need the converted text to match the original length so cursor positions
     * line up.
     */
    override fun filter(text: AnnotatedString): TransformedText =
        TransformedText(AnnotatedString(text.text.toPersianDigits()), OffsetMapping.Identity)
}
