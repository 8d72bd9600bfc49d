/*
 * Renders the report-a-problem page from a ReportUiState and sends user actions back to
 * ReportViewModel. ReportScreen collects the view model's state and passes it to the stateless
 * ReportContent, which shows either a confirmation or the form. Topic taps, text edits and the
 * send tap reach pickTopic, edit and send as callbacks, so the screen keeps no state of its own
 * apart from scroll position. The form lists topics from a fixed table, shows a message for any
 * ReportProblem, and leaves sending to the state's canSend flag.
 */
package store.client.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import store.client.core.data.content.ReportTopic
import store.client.core.designsystem.components.PrimaryButton
import store.client.core.designsystem.components.SectionTitle
import store.client.core.designsystem.components.SoftButton
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors
import store.client.feature.profile.R

/**
 * The “Report a problem” side page: pick a topic, describe it, send.
 */
@Composable
fun ReportScreen(viewModel: ReportViewModel, onBack: () -> Unit, modifier: Modifier = Modifier) {
    // collectAsState subscribes while this composable is in composition, so each new state value
    // recomposes ReportContent with it.
    ReportContent(
        state = viewModel.state.collectAsState().value,
        modifier = modifier,
        onBack = onBack,
        onTopic = viewModel::pickTopic,
        onText = viewModel::edit,
        onSend = viewModel::send,
    )
}

/**
 * Every callback defaults to a no-op, so the content can be drawn from a state alone, with nothing
 * wired to a view model.
 */
@Composable
fun ReportContent(
    state: ReportUiState,
    modifier: Modifier = Modifier,
    onBack: () -> Unit = {},
    onTopic: (ReportTopic) -> Unit = {},
    onText: (String) -> Unit = {},
    onSend: () -> Unit = {},
) {
    SidePageFrame(
        title = stringResource(R.string.report_title),
        onBack = onBack,
        modifier = modifier,
    ) {
        // Once sent is true the whole form is replaced. The confirmation's back button calls the
        // same onBack as the frame's.
        if (state.sent) {
            Column(
                modifier = Modifier.fillMaxSize().padding(32.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(stringResource(R.string.report_sent), color = DesignColors.text, style = StoreText.body)
                SoftButton(stringResource(R.string.side_back), onBack)
            }
        } else {
            // verticalScroll comes before padding, so the padding scrolls along with the content
            // instead of staying fixed at the edges.
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 14.dp, vertical = 16.dp),
            ) {
                SectionTitle(stringResource(R.string.report_topic))
                Column(Modifier.padding(top = 10.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Rows appear in the order of the topics table. A row counts as selected only
                    // when its topic equals state.topic, so if state.topic matches none of them,
                    // no row is marked.
                    for ((topic, label) in topics) {
                        val selected = topic == state.topic
                        // Tapping a row that is already selected calls onTopic again with the same
                        // topic. Nothing here deselects it.
                        TopicRow(
                            label = stringResource(label),
                            selected = selected,
                            onClick = { onTopic(topic) },
                        )
                    }
                }
                Text(
                    text = stringResource(R.string.report_details),
                    color = DesignColors.text,
                    style = StoreText.tag,
                    modifier = Modifier.padding(top = 16.dp, bottom = 6.dp),
                )
                DetailsField(text = state.text, onText = onText)
                // The message shows only while problem is non-null. Because the when is used as a
                // value it must cover every ReportProblem case, so a new case needs its own string
                // here before this compiles.
                state.problem?.let { problem ->
                    val message = when (problem) {
                        ReportProblem.Rejected -> stringResource(R.string.report_rejected)
                        ReportProblem.RateLimited -> stringResource(R.string.report_rate_limited)
                        ReportProblem.Offline -> stringResource(R.string.report_offline)
                    }
                    Text(
                        text = message,
                        color = DesignColors.primaryDeep,
                        style = StoreText.tag,
                        modifier = Modifier.padding(top = 8.dp),
                    )
                }
                // The button is enabled exactly when canSend is true. The screen does not check
                // the topic or the text itself.
                PrimaryButton(
                    text = stringResource(R.string.report_send),
                    onClick = onSend,
                    enabled = state.canSend,
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                )
            }
        }
    }
}

/**
 * Each topic is paired with the string resource id of its label. stringResource resolves the label
 * at draw time, so it follows the current locale.
 */
private val topics = listOf(
    ReportTopic.DownloadInstall to R.string.report_topic_download,
    ReportTopic.WontRun to R.string.report_topic_wont_run,
    ReportTopic.InappropriateContent to R.string.report_topic_content,
    ReportTopic.Other to R.string.report_topic_other,
)

/**
 * clip comes before background and clickable, so the tap ripple stays inside the rounded shape.
 * The radio role tells accessibility services that these rows act as a choice.
 */
@Composable
private fun TopicRow(label: String, selected: Boolean, onClick: () -> Unit) {
    val shape = RoundedCornerShape(16.dp)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .clip(shape)
            .background(if (selected) DesignColors.dangerSoft else DesignColors.onSurface, shape)
            .border(1.5.dp, if (selected) DesignColors.red else DesignColors.line, shape)
            .clickable(role = Role.RadioButton, onClick = onClick)
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A hand-drawn radio ring, tinted with the accent when the topic is chosen.
        Box(
            modifier = Modifier
                .size(20.dp)
                .border(2.dp, if (selected) DesignColors.red else DesignColors.line, CircleShape),
        )
        Text(label, color = DesignColors.text, style = StoreText.body)
    }
}

/**
 * The field has a fixed height of 110 dp inside the box, whatever the length of the text.
 */
@Composable
private fun DetailsField(text: String, onText: (String) -> Unit) {
    val shape = RoundedCornerShape(18.dp)
    val placeholder = stringResource(R.string.report_placeholder)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(110.dp)
            .background(DesignColors.onSurface, shape)
            .border(1.5.dp, DesignColors.line, shape)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The field's content description carries the placeholder text, so a screen reader still
        // gets that hint after the visible placeholder disappears.
        BasicTextField(
            value = text,
            onValueChange = onText,
            textStyle = StoreText.body.copy(color = DesignColors.text),
            cursorBrush = SolidColor(DesignColors.primaryDeep),
            modifier = Modifier.fillMaxSize().semantics { contentDescription = placeholder },
        )
        // The placeholder is drawn after the field, on top of it, and only while the text is
        // empty. Typing a first character removes it.
        if (text.isEmpty()) {
            Text(placeholder, color = DesignColors.mutedLight, style = StoreText.body)
        }
    }
}
