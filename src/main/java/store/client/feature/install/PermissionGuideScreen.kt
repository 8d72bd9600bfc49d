/*
 * Explains the "install unknown apps" permission before the settings page is opened: what it is
 * for and the three steps; onGranted opens the settings.
 */
package store.client.feature.install

import androidx.compose.foundation.background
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import store.client.core.designsystem.components.HeaderIconButton
import store.client.core.designsystem.components.PrimaryButton
import store.client.core.designsystem.components.SoftButton
import store.client.core.designsystem.icons.StoreIcons
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors

/**
 * The screen reads no permission state. onGranted runs when the open-settings button is pressed,
 * not when any permission is actually granted. onBack is shared by the header back button and the
 * "later" button, so the caller decides what both do.
 */
@Composable
fun PermissionGuideScreen(
    onGranted: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The header has a fixed height and the body takes the rest through weight(1f), so the buttons
    // scroll within the remaining space instead of pushing the header away.
    Column(modifier.fillMaxSize()) {
        // The header uses the same 85dp row, back button and 20sp title as SidePageFrame, so this
        // screen matches the profile's side pages.
        Row(
            Modifier.fillMaxWidth().height(85.dp).padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            HeaderIconButton(StoreIcons.back, stringResource(R.string.guide_back), onBack)
            Text(stringResource(R.string.guide_title), color = DesignColors.onSurface, style = StoreText.sectionTitle.copy(fontSize = 20.sp))
        }
        // The order of modifiers matters here. clip comes before background so the rounded top
        // corners are painted. verticalScroll comes before padding so the padding scrolls along
        // with the text.
        Column(
            Modifier.weight(1f).fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
                .background(DesignColors.background)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 14.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text(stringResource(R.string.guide_headline), color = DesignColors.text, style = StoreText.sectionTitle)
            Text(stringResource(R.string.guide_explain), color = DesignColors.muted, style = StoreText.body)
            // The three step strings are shown in this fixed order. Adding a step means adding its
            // resource to this list.
            for (step in listOf(R.string.guide_step_1, R.string.guide_step_2, R.string.guide_step_3)) {
                Text(stringResource(step), color = DesignColors.text, style = StoreText.body)
            }
            PrimaryButton(stringResource(R.string.guide_open_settings), onGranted, Modifier.fillMaxWidth())
            // "Later" calls onBack, just like the header button, so it does not go to the
            // settings.
            SoftButton(stringResource(R.string.guide_later), onBack, Modifier.fillMaxWidth())
        }
    }
}
