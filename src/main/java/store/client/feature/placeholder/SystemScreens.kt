/*
 * Draws three full-screen dark pages shown outside the normal store flow: a splash with the brand
 * wordmark, a forced-update prompt and a maintenance notice. Each page wraps its content in
 * DarkPage, which supplies the deep background and padding. The update and maintenance pages share
 * MessageColumn, so they have the same icon tile, title, body text and action slot. The
 * forced-update page only reads the state it is given and reports taps through onUpdate, leaving
 * the download and install work to its caller.
 */
package store.client.feature.placeholder

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToLong

import store.client.core.designsystem.components.PrimaryButton
import store.client.core.designsystem.components.SoftButton
import store.client.core.designsystem.components.toBrush
import store.client.core.designsystem.icons.StoreIcons
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors
import store.client.core.designsystem.tokens.DesignGradients
import store.client.core.designsystem.util.toPersianDigits

/**
 * Tint shared by the message icons and the forced-update failure note.
 */
private val Coral = Color(0xFFFF775B)

@Composable
fun SplashScreen(brandName: String, modifier: Modifier = Modifier) {
    // DarkPage gives a BoxScope, which lets the tagline below anchor itself to the bottom edge
    // while the Column stays centred.
    DarkPage(modifier) {
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            Wordmark(brandName, 36)
            // A thin gradient bar under the wordmark, drawn with the same gradient as the primary
            // button.
            Box(
                Modifier
                    .padding(top = 28.dp)
                    .width(120.dp)
                    .height(3.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(DesignGradients.primaryButton.toBrush()),
            )
        }
        Text(
            stringResource(R.string.splash_tagline),
            Modifier.align(Alignment.BottomCenter).padding(bottom = 56.dp),
            color = DesignColors.mutedLight,
            style = StoreText.body,
        )
    }
}

/**
 * Maps each ForcedUpdateState to one button label. The label is the only place progress appears,
 * and the button is the user's single way out of the screen.
 */
@Composable
fun ForcedUpdateScreen(state: ForcedUpdateState, onUpdate: () -> Unit, modifier: Modifier = Modifier) {
    DarkPage(modifier) {
        // The busy flag covers Downloading, Verifying and Installing, so the button is disabled
        // while work is in flight. Ready, NeedsPermission and Failed keep it tappable, and every
        // tap goes to the same onUpdate callback. The when has no else branch, so any new state
        // needs its own label here.
        MessageColumn(
            icon = StoreIcons.installUpdate,
            title = stringResource(R.string.forced_title),
            text = stringResource(R.string.forced_text),
            action = {
                val busy = state is ForcedUpdateState.Downloading || state == ForcedUpdateState.Verifying || state == ForcedUpdateState.Installing
                val label = when (state) {
                    is ForcedUpdateState.Ready -> stringResource(R.string.forced_action, megabytes(state.sizeBytes))
                    is ForcedUpdateState.Downloading -> stringResource(R.string.forced_downloading, state.percent.toString().toPersianDigits())
                    ForcedUpdateState.Verifying -> stringResource(R.string.forced_verifying)
                    ForcedUpdateState.Installing -> stringResource(R.string.forced_installing)
                    ForcedUpdateState.NeedsPermission -> stringResource(R.string.forced_open_settings)
                    ForcedUpdateState.Failed -> stringResource(R.string.forced_retry)
                }
                if (state == ForcedUpdateState.NeedsPermission) {
                    // Extra line above the button that explains why it now opens settings.
                    Text(stringResource(R.string.forced_permission), color = DesignColors.mutedLight, style = StoreText.tag)
                }
                if (state == ForcedUpdateState.Failed) {
                    // The failure note is drawn in Coral so it stands apart from the muted help
                    // text.
                    Text(stringResource(R.string.forced_failed), color = Coral, style = StoreText.tag)
                }
                PrimaryButton(label, onUpdate, Modifier.fillMaxWidth(), enabled = !busy)
            },
        )
    }
}

@Composable
fun MaintenanceScreen(message: String?, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    // A null or blank message falls back to the default maintenance text, so the page never shows
    // an empty body.
    DarkPage(modifier) {
        MessageColumn(
            icon = StoreIcons.wrench,
            title = stringResource(R.string.maintenance_title),
            text = message?.takeIf { it.isNotBlank() } ?: stringResource(R.string.maintenance_text),
            action = { SoftButton(stringResource(R.string.maintenance_retry), onRetry, Modifier.fillMaxWidth(), leadingIcon = StoreIcons.installUpdate) },
        )
    }
}

@Composable
private fun DarkPage(modifier: Modifier, content: @Composable BoxScope.() -> Unit) {
    // Padding comes after background, so the colour reaches the screen edges while the content is
    // inset 24dp.
    Box(modifier.fillMaxSize().background(DesignColors.backgroundDeep).padding(24.dp), contentAlignment = Alignment.TopStart, content = content)
}

@Composable
private fun MessageColumn(icon: ImageVector, title: String, text: String, action: @Composable () -> Unit) {
    // spacedBy with CenterVertically puts 20dp between children and centres the whole group
    // vertically.
    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(20.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The tile is clipped, filled and bordered with the same 32dp shape, so the fill and the
        // outline follow the same rounded corners.
        Box(
            Modifier
                .size(110.dp)
                .clip(RoundedCornerShape(32.dp))
                .background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(32.dp))
                .border(1.dp, Color.White.copy(alpha = 0.08f), RoundedCornerShape(32.dp)),
            contentAlignment = Alignment.Center,
        ) {
            // contentDescription is null because the title beside the icon already carries the
            // meaning.
            Icon(icon, contentDescription = null, Modifier.size(52.dp), tint = Coral)
        }
        Text(title, color = DesignColors.onSurface, textAlign = TextAlign.Center, style = StoreText.sectionTitle.copy(fontSize = 22.sp))
        Text(text, Modifier.padding(horizontal = 16.dp), color = DesignColors.mutedLight, textAlign = TextAlign.Center, style = StoreText.body)
        action()
    }
}

@Composable
private fun Wordmark(brandName: String, size: Int) {
    // Splits only at the first space. For example, "Big Shop Online" gives "Big" and "Shop
    // Online", and a name with no space gives a single word.
    val words = brandName.trim().split(' ', limit = 2)
    val annotated = buildAnnotatedString {
        withStyle(SpanStyle(color = DesignColors.onSurface)) { append(words[0]) }
        if (words.size > 1) {
            // The rest of the name gets its own colour, and the space is added back here because
            // split removed it.
            withStyle(SpanStyle(color = Color(0xFFF21B4E))) { append(" " + words[1]) }
        }
    }
    Text(annotated, style = StoreText.sectionTitle.copy(fontSize = size.sp, fontWeight = FontWeight.Black, fontStyle = FontStyle.Italic))
}

/**
 * Rounds the byte count to whole mebibytes, with a minimum of 1. For example, 5,500,000 bytes is
 * 5.25, which rounds to 5. Exactly 2.5 MiB (2,621,440 bytes) rounds up to 3. Zero or a negative
 * size shows 1. The result is then turned into Persian digits.
 */
fun megabytes(bytes: Long): String = (kotlin.math.max(1L, (bytes / 1_048_576.0).roundToLong())).toString().toPersianDigits()
