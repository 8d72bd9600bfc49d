/*
 * Draws the screen for writing, editing or deleting a review. A stateful wrapper collects the
 * ViewModel's state and forwards any finished outcome, and a stateless content function draws
 * everything from that state: header, reviewed item, star picker, text box, character counter,
 * error line and buttons. User actions leave only through lambdas (rate, edit, submit, delete)
 * that go back to the ViewModel, whose new state then redraws the content. The stars and the
 * counter force left-to-right order so they read correctly inside right-to-left text.
 */
package store.client.feature.reviews

import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import store.client.core.designsystem.components.HeaderIconButton
import store.client.core.designsystem.components.PrimaryButton
import store.client.core.designsystem.components.RemoteImage
import store.client.core.designsystem.components.SoftButton
import store.client.core.designsystem.icons.StoreIcons
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors
import store.client.core.designsystem.util.toPersianDigits

/**
 * The write / edit / delete review screen.
 *
 * The screen only *draws*; rating, text, submit, and delete are lambdas the
 * ViewModel owns. When the ViewModel sets the `outcome`, `onDone` is called
 * with it.
 */
@Composable
fun WriteReviewScreen(
    viewModel: WriteReviewViewModel,
    target: ReviewTarget,
    onBack: () -> Unit,
    onDone: (WriteOutcome) -> Unit,
    modifier: Modifier = Modifier,
) {
    // collectAsState is called without an initial value, so state must be a StateFlow; each new
    // emission triggers a recomposition with the latest WriteReviewState.
    val state by viewModel.state.collectAsState()

    // The effect is keyed on the outcome, so it reruns only when that value changes. A null
    // outcome does nothing, and the same outcome kept across recompositions calls onDone just
    // once. A new outcome equal to the previous one would not trigger it again.
    LaunchedEffect(state.outcome) {
        state.outcome?.let { onDone(it) }
    }

    // The ViewModel methods are passed as references, so WriteReviewContent never touches the
    // ViewModel and can be drawn on its own using its default no-op lambdas.
    WriteReviewContent(
        state = state,
        target = target,
        modifier = modifier,
        onBack = onBack,
        onRate = viewModel::rate,
        onText = viewModel::edit,
        onSubmit = viewModel::submit,
        onDelete = viewModel::delete,
    )
}

/** The stateless screen. */
@Composable
fun WriteReviewContent(
    state: WriteReviewState,
    target: ReviewTarget,
    modifier: Modifier = Modifier,
    onBack: () -> Unit = {},
    onRate: (Int) -> Unit = {},
    onText: (String) -> Unit = {},
    onSubmit: () -> Unit = {},
    onDelete: () -> Unit = {},
) {
    // The header row has a fixed 85dp height, and the weighted body column below takes all
    // remaining height.
    Column(modifier = modifier.fillMaxSize()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(85.dp)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            HeaderIconButton(StoreIcons.back, stringResource(R.string.write_back), onBack)
            Text(
                stringResource(R.string.write_title),
                color = DesignColors.onSurface,
                style = StoreText.sectionTitle.copy(fontSize = 20.sp),
            )
        }

        // Modifier order matters. clip comes before background so the background gets rounded top
        // corners. verticalScroll comes before padding, so the padding scrolls with the content
        // instead of staying fixed around it.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
                .background(DesignColors.background)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 14.dp, vertical = 16.dp),
        ) {
            Row(
                modifier = Modifier.padding(bottom = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                RemoteImage(
                    target.iconUrl,
                    target.iconColor,
                    modifier = Modifier
                        .size(48.dp)
                        .clip(RoundedCornerShape(14.dp)),
                )
                Column {
                    Text(
                        target.title,
                        color = DesignColors.text,
                        style = StoreText.body.copy(fontWeight = FontWeight.Bold),
                    )
                    Text(
                        stringResource(R.string.write_public_hint),
                        color = DesignColors.muted,
                        style = StoreText.tag,
                    )
                }
            }

            // One shape is shared by clip, background and border so all three follow the same 22dp
            // corners.
            val shape = RoundedCornerShape(22.dp)
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(shape)
                    .background(
                        DesignColors.surfaceLightDialog.copy(alpha = 0.72f),
                        shape,
                    )
                    .border(1.dp, DesignColors.onSurface, shape)
                    .padding(16.dp),
            ) {
                Text(
                    stringResource(R.string.write_question),
                    modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp),
                    color = DesignColors.text,
                    textAlign = TextAlign.Center,
                    style = StoreText.body.copy(fontWeight = FontWeight.Bold),
                )

                Stars(rating = state.rating, onRate = onRate)

                // Ratings outside 1..5, such as 0 for nothing chosen yet, show an empty label.
                // This keeps ratingLabel from mapping them to the five-star text through its else
                // branch. The fixed 18dp height stops the layout below from jumping when the label
                // appears.
                Text(
                    text = if (state.rating in 1..5) ratingLabel(state.rating) else "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 6.dp, bottom = 14.dp)
                        .height(18.dp),
                    color = DesignColors.muted,
                    textAlign = TextAlign.Center,
                    style = StoreText.tag,
                )

                TextBox(text = state.text, onText = onText)

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 4.dp, top = 6.dp, end = 4.dp, bottom = 14.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(
                        stringResource(R.string.write_optional),
                        color = DesignColors.muted,
                        style = StoreText.tag,
                    )
                    // The count is the String length in UTF-16 chars. Typing 42 characters shows
                    // "42 / 500" before digit conversion. The isolate marks keep the number, slash
                    // and limit in that order.
                    Text(
                        // LTR isolate keeps "count / limit" in order inside RTL text
                        "\u2066${state.text.length} / ${WriteReviewViewModel.MAX_TEXT}\u2069".toPersianDigits(),
                        color = DesignColors.muted,
                        style = StoreText.tag,
                    )
                }

                // The message appears only while state.error is non-null. Because the when is used
                // as a value without an else, every WriteError case must be listed here, or the
                // code does not compile.
                state.error?.let { error ->
                    Text(
                        text = stringResource(
                            when (error) {
                                WriteError.RequiresInstall -> R.string.write_error_install
                                WriteError.Blocked -> R.string.write_error_blocked
                                WriteError.Rejected -> R.string.write_error_rejected
                                WriteError.SessionEnded -> R.string.write_error_session
                                WriteError.Offline -> R.string.write_error_offline
                            },
                        ),
                        modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp),
                        color = DesignColors.primaryDeep,
                        textAlign = TextAlign.Center,
                        style = StoreText.tag.copy(fontWeight = FontWeight.Bold),
                    )
                }

                // Whether the button is enabled comes entirely from state.canSubmit. This screen
                // applies no rule of its own about rating or text.
                PrimaryButton(
                    text = stringResource(R.string.write_submit),
                    onClick = onSubmit,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = state.canSubmit,
                )

                // The delete button appears only when editing an existing review. Its label
                // follows state.confirmDelete, so any confirm step is driven by ViewModel state,
                // and the button is disabled while a save is running.
                if (state.editing) {
                    SoftButton(
                        text = stringResource(
                            if (state.confirmDelete) R.string.write_delete_confirm
                            else R.string.write_delete,
                        ),
                        onClick = onDelete,
                        modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                        enabled = !state.saving,
                    )
                }
            }
        }
    }
}

/**
 * Stars rendered in a fixed LTR order, star 1 at the left edge.
 */
@Composable
private fun Stars(rating: Int, onRate: (Int) -> Unit) {
    // Setting LocalLayoutDirection to Ltr overrides an inherited right-to-left direction, so star
    // 1 stays at the left. The row centers the five stars as a group with 6dp gaps.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.Top,
        ) {
            // A star is filled when its number is at most the rating. For example, rating 3 fills
            // stars 1 to 3 and leaves 4 and 5 hollow, and rating 0 leaves all five hollow. Tapping
            // a star sends its own number, not a relative change.
            for (star in 1..5) {
                // Each star gets its own spoken description with its number, plus the RadioButton
                // role, so screen readers announce the stars as a group of choices and not as
                // plain text.
                val description = stringResource(R.string.write_star, star.toString())
                Text(
                    text = if (star <= rating) "★" else "☆",
                    modifier = Modifier
                        .clickable(role = Role.RadioButton) { onRate(star) }
                        .padding(2.dp)
                        .semantics { contentDescription = description },
                    color = if (star <= rating) DesignColors.starGold else DesignColors.line,
                    style = StoreText.sectionTitle.copy(fontSize = 38.sp),
                )
            }
        }
    }
}

/**
 * The text box is a controlled field inside a fixed 128dp box. It always shows the text it is
 * given and passes every edit to onText, so a typed change appears only after the caller feeds the
 * new text back in.
 */
@Composable
private fun TextBox(text: String, onText: (String) -> Unit) {
    val shape = RoundedCornerShape(18.dp)
    val hint = stringResource(R.string.write_placeholder)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(128.dp)
            .background(DesignColors.onSurface, shape)
            .border(BorderStroke(1.5.dp, DesignColors.red), shape)
            .padding(horizontal = 14.dp, vertical = 12.dp),
    ) {
        // The field fills the padded box, and the hint is set as its content description, so the
        // hint is spoken even when the visible placeholder is hidden.
        BasicTextField(
            value = text,
            onValueChange = onText,
            modifier = Modifier
                .fillMaxSize()
                .semantics { contentDescription = hint },
            textStyle = StoreText.body.copy(
                color = DesignColors.text,
                fontSize = 14.sp,
                lineHeight = 28.sp,
            ),
            cursorBrush = SolidColor(DesignColors.primaryDeep),
        )
        // The placeholder is drawn after the field inside the Box, so it sits on top of the
        // field's area. It shows only while the text is empty.
        if (text.isEmpty()) {
            Text(
                hint,
                color = DesignColors.mutedLight,
                style = StoreText.body.copy(fontSize = 14.sp),
            )
        }
    }
}

/**
 * Ratings 1 to 4 map to their own strings, and every other value, including 0 or anything above 5,
 * falls to the five-star string. For that reason the caller only asks for a label when the rating
 * is in 1..5.
 */
@Composable
private fun ratingLabel(stars: Int): String =
    stringResource(
        when (stars) {
            1 -> R.string.write_rating_1
            2 -> R.string.write_rating_2
            3 -> R.string.write_rating_3
            4 -> R.string.write_rating_4
            else -> R.string.write_rating_5
        },
    )
