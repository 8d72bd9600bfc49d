/*
 * Shows a full-screen placeholder for a feature that is not available yet, picking an icon, a
 * title and a description from the given ComingSoonKind. A fixed header row holds a back button
 * and the title. Below it, a rounded panel centres an icon tile, the title again, a badge, the
 * description and a button. Both the back button and the bottom button call onHome, so the caller
 * decides where the user is sent.
 */
package store.client.feature.placeholder

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import store.client.core.designsystem.components.HeaderIconButton
import store.client.core.designsystem.components.SoftButton
import store.client.core.designsystem.components.toBrush
import store.client.core.designsystem.icons.StoreIcons
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors
import store.client.core.designsystem.tokens.DesignGradients

@Composable
fun ComingSoonScreen(kind: ComingSoonKind, onHome: () -> Unit, modifier: Modifier = Modifier) {
    // The when covers all three kinds with no else branch, so a new ComingSoonKind value will not
    // compile until it gets a row here. Each Triple holds an icon and two string resource ids,
    // which stringResource turns into text below.
    val (icon, title, text) = when (kind) {
        ComingSoonKind.Challenges -> Triple(StoreIcons.challenges, R.string.coming_challenges, R.string.coming_challenges_text)
        ComingSoonKind.Leaderboard -> Triple(StoreIcons.leaderboard, R.string.coming_leaderboard, R.string.coming_leaderboard_text)
        ComingSoonKind.Wallet -> Triple(StoreIcons.wallet, R.string.coming_wallet, R.string.coming_wallet_text)
    }
    Column(modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(
            Modifier
                .fillMaxWidth()
                .height(85.dp)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            HeaderIconButton(StoreIcons.back, stringResource(R.string.system_back), onHome)
            Text(stringResource(title), color = DesignColors.onSurface, style = StoreText.sectionTitle.copy(fontSize = 20.sp))
        }
        // weight(1f) gives this panel all the height left under the 85 dp header. The clip comes
        // before background, so only the top corners are rounded, and padding comes after, so the
        // 32 dp inset sits inside the coloured area. spacedBy with CenterVertically keeps the
        // children together in the vertical middle, with 14 dp gaps between them.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
                .background(DesignColors.background)
                .padding(32.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The tile is primaryDeep at 12 percent alpha, while the icon inside uses the same
            // colour at full strength.
            Box(
                Modifier
                    .size(120.dp)
                    .clip(RoundedCornerShape(36.dp))
                    .background(DesignColors.primaryDeep.copy(alpha = 0.12f)),
                contentAlignment = Alignment.Center,
            ) {
                // The content description is null, so accessibility services skip the icon; the
                // title text below carries its meaning.
                Icon(icon, null, Modifier.size(56.dp), tint = DesignColors.primaryDeep)
            }
            Text(stringResource(title), color = DesignColors.text, style = StoreText.sectionTitle.copy(fontSize = 22.sp))
            // The badge box wraps its text, and the gradient brush is clipped to 16 dp corners.
            Box(
                Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .background(DesignGradients.primaryButton.toBrush())
                    .padding(horizontal = 14.dp, vertical = 4.dp),
            ) {
                Text(stringResource(R.string.coming_badge), color = DesignColors.onSurface, style = StoreText.tag.copy(fontSize = 12.sp))
            }
            Text(stringResource(text), color = DesignColors.muted, textAlign = TextAlign.Center, style = StoreText.body)
            // Second way back, calling the same onHome as the header button.
            SoftButton(stringResource(R.string.coming_home), onHome)
        }
    }
}
