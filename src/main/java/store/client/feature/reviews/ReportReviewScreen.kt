/*
 * Reporting a review: the review quoted, a reason chosen from the list, then sent; a sent report
 * hands over to onDone, a failure shows its message.
 */
package store.client.feature.reviews

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import store.client.core.designsystem.components.HeaderIconButton
import store.client.core.designsystem.components.PrimaryButton
import store.client.core.designsystem.components.SectionTitle
import store.client.core.designsystem.icons.StoreIcons
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors

/**
 * review is only the quoted text. The chosen reason, the sending flag, the error and the sent flag
 * all come from the viewModel state.
 */
@Composable
fun ReportReviewScreen(
    viewModel: ReportReviewViewModel,
    review: String,
    onBack: () -> Unit,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // collectAsState re-reads choice, sending, error and sent on every emission.
    val state by viewModel.state.collectAsState()
    // The effect is keyed on sent, so it restarts only when sent changes and calls onDone when
    // sent becomes true. A screen first composed with sent already true calls onDone right away.
    LaunchedEffect(state.sent) { if (state.sent) onDone() }
    // The layout is the same as the other side screens: a fixed header and a weighted, rounded,
    // scrolling body.
    Column(modifier.fillMaxSize()) {
        Row(
            Modifier.fillMaxWidth().height(85.dp).padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The back button's description reuses the write_back string.
            HeaderIconButton(StoreIcons.back, stringResource(R.string.write_back), onBack)
            Text(stringResource(R.string.report_title), color = DesignColors.onSurface, style = StoreText.sectionTitle.copy(fontSize = 20.sp))
        }
        Column(
            Modifier.weight(1f).fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
                .background(DesignColors.background)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 14.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The quote line is skipped when review is empty or only whitespace.
            if (review.isNotBlank()) Text(stringResource(R.string.report_quoted, review), color = DesignColors.muted, style = StoreText.body)
            SectionTitle(stringResource(R.string.report_reasons))
            // Rows appear in the order of reasons. If state.choice equals none of the four
            // choices, no row is highlighted.
            for ((choice, label) in reasons) {
                val chosen = choice == state.choice
                // Role.RadioButton together with semantics selected lets accessibility read the
                // rows as a radio group. The chosen row differs by background and bold weight.
                // Because clickable precedes padding, the padding is part of the touch area.
                Text(
                    stringResource(label),
                    Modifier.fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(if (chosen) DesignColors.surfaceSoft else DesignColors.surfaceLightDialog)
                        .clickable(role = Role.RadioButton) { viewModel.choose(choice) }
                        .semantics { selected = chosen }
                        .padding(12.dp),
                    color = DesignColors.text,
                    style = StoreText.body.copy(fontWeight = if (chosen) FontWeight.Bold else FontWeight.Normal),
                )
            }
            // Because this when is used as a value with no else branch, every ReportError case
            // must map to a string here, so adding a case means adding a branch.
            state.error?.let { error ->
                val message = when (error) {
                    ReportError.AlreadyReported -> R.string.report_error_already
                    ReportError.OwnReview -> R.string.report_error_own
                    ReportError.Gone -> R.string.report_error_gone
                    // SessionEnded reuses the write_error_session string rather than a
                    // report-specific one.
                    ReportError.SessionEnded -> R.string.write_error_session
                    ReportError.Offline -> R.string.report_error_offline
                }
                // The error text stays visible until the state's error becomes null.
                Text(stringResource(message), color = DesignColors.primaryDeep, style = StoreText.tag)
            }
            // The button is disabled while sending, so a second press cannot start another submit
            // during a send.
            PrimaryButton(stringResource(R.string.report_submit), viewModel::submit, Modifier.fillMaxWidth(), enabled = !state.sending)
        }
    }
}

/**
 * Each entry pairs a ReportChoice with its label string. The order of this list is the order the
 * rows appear on screen.
 */
private val reasons = listOf(
    ReportChoice.Abuse to R.string.report_reason_abuse,
    ReportChoice.Spam to R.string.report_reason_spam,
    ReportChoice.Irrelevant to R.string.report_reason_irrelevant,
    ReportChoice.Other to R.string.report_reason_other,
)
