/*
 * Holds fixed composable lambdas that the library screens can pass around instead of building new
 * ones: no-op item renderers, loading and empty messages, list headers and bottom spacers. Each
 * field is a mutable JVM field, so reassigning one changes what every later reader of it draws.
 */
package store.client.feature.library

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import store.client.core.data.library.LibraryGame
import store.client.core.designsystem.components.SectionTitle

// Shared composable lambdas used by the library screens.
object `ComposableSingletons$LibraryScreensKt` {
    // Item lambdas that render nothing.
    @JvmField
    internal var `lambda$-273892211`: @Composable (LibraryGame, Long) -> Unit = { _, _ ->
    }

    /**
     * Same no-op shape as the field above: it takes a game and a Long and ignores both.
     */
    @JvmField
    internal var `lambda$-1020734101`: @Composable (LibraryGame, Long) -> Unit = { _, _ ->
    }

    @JvmField
    internal var `lambda$2074676989`: @Composable (LibraryGame, Long) -> Unit = { _, _ ->
    }

    /**
     * Shows the loading text; lambda$1936743878 draws the same message.
     */
    @JvmField
    internal var `lambda$1968368666`: @Composable () -> Unit = {
        Message(text = stringResource(R.string.library_loading))
    }

    @JvmField
    internal var `lambda$444096034`: @Composable () -> Unit = {
        Message(text = stringResource(R.string.library_installed_empty))
    }

    /**
     * The LazyItemScope receiver lets these be used directly as lazy list items, and unlike the
     * plain messages they stretch to full width.
     */
    @JvmField
    internal var `lambda$1783399833`: @Composable LazyItemScope.() -> Unit = {
        Message(
            text = stringResource(R.string.library_updates_unknown),
            modifier = Modifier.fillMaxWidth(),
        )
    }

    @JvmField
    internal var `lambda$862914434`: @Composable LazyItemScope.() -> Unit = {
        Message(
            text = stringResource(R.string.library_all_up_to_date),
            modifier = Modifier.fillMaxWidth(),
        )
    }

    @JvmField
    internal var `lambda$1215427610`: @Composable LazyItemScope.() -> Unit = {
        SectionTitle(stringResource(R.string.library_up_to_date))
    }

    /**
     * Draws only 96 dp of blank height; lambda$2115277273 is identical.
     */
    @JvmField
    internal var `lambda$-1867310685`: @Composable LazyItemScope.() -> Unit = {
        Box(Modifier.height(96.dp))
    }

    @JvmField
    internal var `lambda$-1794690967`: @Composable (LibraryGame, Long) -> Unit = { _, _ ->
    }

    @JvmField
    internal var `lambda$1936743878`: @Composable () -> Unit = {
        Message(text = stringResource(R.string.library_loading))
    }

    /**
     * Shown when the downloads list has nothing in it.
     */
    @JvmField
    internal var `lambda$877867183`: @Composable () -> Unit = {
        Message(text = stringResource(R.string.library_downloads_empty))
    }

    @JvmField
    internal var `lambda$2115277273`: @Composable LazyItemScope.() -> Unit = {
        Box(Modifier.height(96.dp))
    }
}
