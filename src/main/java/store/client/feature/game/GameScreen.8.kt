/*
 * Renders a game's release details as a rounded, translucent card. Six label/value pairs are laid
 * out as a two-column grid. An optional "what's new" bullet list and a signature badge follow the
 * grid. Numeric values pass through toPersianDigits before display.
 */
package store.client.feature.game

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.unit.dp

import store.client.core.data.game.androidVersionOf
import store.client.core.data.game.GameDetailModel
import store.client.core.designsystem.icons.StoreIcons
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors
import store.client.core.designsystem.util.toPersianDigits

@Composable
private fun ReleaseInfo(game: GameDetailModel, modifier: Modifier) {
    val shape = RoundedCornerShape(23.dp)
    val release = game.release
    val androidVersion = androidVersionOf(release.minSdk)
    // When androidVersionOf returns null for minSdk, the requirement cell falls back to showing
    // the raw API level, such as "API 21", with its digits converted.
    val requires = androidVersion?.let { stringResource(R.string.game_android_and_up, it.toPersianDigits()) }
        ?: "API ${release.minSdk.toPersianDigits()}"
    // List order sets the grid position: chunked(2) pairs version with size, updated with
    // requires, and developer with age rating.
    val cells = listOf(
        stringResource(R.string.game_release_version) to release.versionName.toPersianDigits(),
        stringResource(R.string.game_release_size) to "${megabytes(release.sizeBytes)} ${stringResource(R.string.game_megabyte)}",
        stringResource(R.string.game_release_updated) to text(release.publishedAt),
        stringResource(R.string.game_release_requires) to requires,
        stringResource(R.string.game_release_developer) to game.developerName,
        stringResource(R.string.game_release_age) to game.ageRating.toPersianDigits(),
    )
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(DesignColors.surfaceLightDialog.copy(alpha = 0.72f), shape)
            .border(1.dp, DesignColors.onSurface, shape)
            .padding(12.dp),
    ) {
        // Each cell takes weight(1f), so a full row splits evenly. With an odd cell count, the
        // last row would hold one cell stretched to full width.
        cells.chunked(2).forEach { rowCells ->
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()) {
                rowCells.forEach { (label, value) -> InfoCell(label, value, Modifier.weight(1f)) }
            }
        }
        // When whatsNew is empty, the header is skipped along with the bullets, so no empty
        // section appears.
        if (release.whatsNew.isNotEmpty()) {
            Text(text = stringResource(R.string.game_whats_new), color = DesignColors.text, style = StoreText.body, modifier = Modifier.padding(top = 6.dp))
            release.whatsNew.forEach { line ->
                Text(text = "•  $line", color = DesignColors.text, style = StoreText.body)
            }
        }
        if (game.signatureKnown) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // The icon's contentDescription is null, so accessibility services read only the
                // adjacent text.
                Icon(imageVector = StoreIcons.shield, contentDescription = null, tint = DesignColors.rating, modifier = Modifier.size(16.dp))
                Text(text = stringResource(R.string.game_signed), color = DesignColors.muted, style = StoreText.tag)
            }
        }
    }
}
