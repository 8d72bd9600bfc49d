/*
 * A legal page (terms or privacy): its markdown body as headings, paragraphs and bullets, and the
 * date it was last updated.
 */
package store.client.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import store.client.core.data.content.MarkdownBlock
import store.client.core.data.content.parseMarkdown
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors
import store.client.core.designsystem.util.toPersianDigits

/**
 * which only picks the fallback title. The body comes entirely from the viewModel's state, so the
 * caller must pass a viewModel loaded for that same page.
 */
@Composable
fun StaticPageScreen(
    viewModel: StaticPageViewModel,
    which: SidePage,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // collectAsState recomposes the screen each time the state flow emits a new value.
    val state by viewModel.state.collectAsState()
    // The loaded page's own title wins. While loading or after an error, the title falls back by
    // which: for example, SidePage.Privacy while loading shows the profile_privacy string.
    val title = (state as? PageUiState.Content)?.page?.title
        ?: stringResource(if (which == SidePage.Terms) R.string.profile_terms else R.string.profile_privacy)
    SidePageFrame(title, onBack, modifier) {
        // Binding s lets the Content branch read page through a smart cast.
        when (val s = state) {
            PageUiState.Loading -> Plain(stringResource(R.string.side_loading))
            // On error the page shows the shared Retry notice, whose button calls viewModel.load
            // again.
            PageUiState.Error -> Retry(viewModel::load)
            is PageUiState.Content -> Column(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 14.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The body is parsed on every recomposition of this branch. Each block type maps
                // to one text style, and bullets get a "• " prefix.
                for (block in parseMarkdown(s.page.body)) {
                    when (block) {
                        is MarkdownBlock.Heading -> Text(block.text, color = DesignColors.text, style = StoreText.sectionTitle)
                        is MarkdownBlock.Paragraph -> Text(block.text, color = DesignColors.text, style = StoreText.body)
                        is MarkdownBlock.Bullet -> Text("• ${block.text}", color = DesignColors.text, style = StoreText.body)
                    }
                }
                // updatedAt is shown as given, with only its digits converted, inside the
                // page_updated format string.
                Text(
                    stringResource(R.string.page_updated, s.page.updatedAt.toPersianDigits()),
                    color = DesignColors.muted,
                    style = StoreText.tag,
                )
            }
        }
    }
}
