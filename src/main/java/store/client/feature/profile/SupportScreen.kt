/*
 * Support: the FAQ read from the config's FAQ page, the support contacts, and the way to the
 * problem report.
 */
package store.client.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import store.client.core.designsystem.components.PrimaryButton
import store.client.core.designsystem.components.SectionTitle
import store.client.core.designsystem.components.SoftButton
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors

/**
 * The screen follows the same three-state pattern as StaticPageScreen, inside SidePageFrame.
 * onReport is called only from the report button, which appears once the content has loaded.
 */
@Composable
fun SupportScreen(
    viewModel: SupportViewModel,
    onBack: () -> Unit,
    onReport: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The screen recomposes on every state the viewModel emits.
    val state by viewModel.state.collectAsState()
    SidePageFrame(stringResource(R.string.support_title), onBack, modifier) {
        // s is bound so the Content branch can read items and info without a cast.
        when (val s = state) {
            SupportUiState.Loading -> Plain(stringResource(R.string.side_loading))
            // On error the shared Retry notice is shown, with viewModel.load as its action.
            SupportUiState.Error -> Retry(viewModel::load)
            is SupportUiState.Content -> Column(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 14.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                SectionTitle(stringResource(R.string.support_faq))
                // An empty FAQ list shows only this notice. The contacts and the report section
                // below are still shown.
                if (s.items.isEmpty()) Text(stringResource(R.string.support_empty), color = DesignColors.muted, style = StoreText.body)
                // Each FAQ entry is shown as its question in the card style followed by its answer
                // in muted body text.
                for (item in s.items) {
                    Text(item.question, color = DesignColors.text, style = StoreText.cardTitle)
                    Text(item.answer, color = DesignColors.muted, style = StoreText.body)
                }
                // listOfNotNull drops whichever contact is missing, so there are zero to two
                // lines, email first. They are plain text, not links.
                listOfNotNull(s.info.email, s.info.telegram).forEach {
                    Text(it, color = DesignColors.text, style = StoreText.body)
                }
                // The report section is shown regardless of whether the FAQ has any items.
                SectionTitle(stringResource(R.string.support_report_title))
                Text(stringResource(R.string.support_report_text), color = DesignColors.muted, style = StoreText.body)
                // The report button leaves the screen through onReport; this screen does not send
                // anything itself.
                PrimaryButton(stringResource(R.string.support_report_action), onReport, Modifier.fillMaxWidth())
            }
        }
    }
}

/** The error notice of a side page with its retry button. */
@Composable
internal fun Retry(onRetry: () -> Unit) {
    // spacedBy with CenterVertically both puts 12dp between the message and the button and centres
    // the pair in the page. Being internal lets StaticPageScreen share it.
    Column(
        Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The message is the fixed side_error string; the error state carries no detail to show.
        Text(stringResource(R.string.side_error), color = DesignColors.muted, style = StoreText.body)
        SoftButton(stringResource(R.string.side_retry), onRetry)
    }
}
