/*
 * Renders a store app's reviews tab from a `ReviewsUiState`. `ReviewsTab` collects the view
 * model's state and passes it, with the view model's sort, load-more and refresh methods, into the
 * stateless `ReviewsContent`. `ReviewsContent` shows loading text, an error with a retry button,
 * or the loaded layout. The loaded layout draws a rating summary, the sort menu, one row per
 * review and a load-more footer. The helpers at the end format scores, counts, percentages and
 * dates through `toPersianDigits` with Arabic separators.
 */
package store.client.feature.reviews

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import store.client.core.data.game.monthName
import store.client.core.data.reviews.ReviewModel
import store.client.core.data.reviews.ReviewSort
import store.client.core.designsystem.components.PrimaryButton
import store.client.core.designsystem.components.RatingSummary
import store.client.core.designsystem.components.RemoteImage
import store.client.core.designsystem.components.ReviewRow
import store.client.core.designsystem.components.SectionTitle
import store.client.core.designsystem.components.SoftButton
import store.client.core.designsystem.components.SortSelector
import store.client.core.designsystem.icons.StoreIcons
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors
import store.client.core.designsystem.util.toPersianDigits
import java.util.Locale

/** Stateful entry point for the reviews tab; wire VM into [ReviewsContent]. */
@Composable
fun ReviewsTab(
    viewModel: ReviewsViewModel,
    modifier: Modifier = Modifier,
    onWriteReview: (ReviewModel?) -> Unit = {},
    onHelpful: (ReviewModel) -> Unit = { viewModel.toggleHelpful(it.id) },
    onReport: (ReviewModel) -> Unit = {},
) {
    // `collectAsState` recomposes this tab on every new state the view model emits; the content
    // below only ever sees a snapshot and reports user actions back through callbacks.
    val state by viewModel.state.collectAsState()
    // `ReviewsTab` gives `onHelpful` and `onReport` non-null defaults, so helpful and report
    // controls appear on other people's reviews here, while `ReviewsContent` used directly
    // defaults them to null and hides both controls.
    ReviewsContent(
        state = state,
        modifier = modifier,
        onSort = viewModel::changeSort,
        onLoadMore = viewModel::loadMore,
        onRetry = viewModel::refresh,
        onWriteReview = onWriteReview,
        onHelpful = onHelpful,
        onReport = onReport,
    )
}

/** Stateless reviews content. */
@Composable
fun ReviewsContent(
    state: ReviewsUiState,
    modifier: Modifier = Modifier,
    onSort: (ReviewSort) -> Unit = {},
    onLoadMore: () -> Unit = {},
    onRetry: () -> Unit = {},
    onWriteReview: (ReviewModel?) -> Unit = {},
    onHelpful: ((ReviewModel) -> Unit)? = null,
    onReport: ((ReviewModel) -> Unit)? = null,
) {
    // `Loaded` emits its pieces straight into this Column (summary, title block, each row, each
    // pending tag, footer), so the 14dp gap falls between every one of them.
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        // `Loading` and `Error` are matched by equality as single values, while `Content` is
        // matched by type because it carries the items, summary, sort and paging flags.
        when (state) {
            ReviewsUiState.Loading -> {
                Text(
                    text = stringResource(R.string.reviews_loading),
                    style = StoreText.body,
                    color = DesignColors.text,
                    modifier = Modifier.fillMaxWidth().padding(24.dp),
                    textAlign = TextAlign.Center,
                )
            }
            ReviewsUiState.Error -> {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Text(text = stringResource(R.string.reviews_error), style = StoreText.body, color = DesignColors.text)
                    // In `ReviewsTab` this retry button is wired to `viewModel.refresh`.
                    SoftButton(text = stringResource(R.string.reviews_retry), onClick = onRetry)
                }
            }
            is ReviewsUiState.Content -> { Loaded(state, onSort, onLoadMore, onWriteReview, onHelpful, onReport) }
        }
    }
}

@Composable
private fun Loaded(
    state: ReviewsUiState.Content,
    onSort: (ReviewSort) -> Unit,
    onLoadMore: () -> Unit,
    onWriteReview: (ReviewModel?) -> Unit,
    onHelpful: ((ReviewModel) -> Unit)?,
    onReport: ((ReviewModel) -> Unit)?,
) {
    // Only the first review flagged `isMine` is used, both for the summary button and as the
    // argument passed to `onWriteReview`.
    val mine = state.items.firstOrNull { it.isMine }
    val summary = state.summary
    val average = summary.average
    // There are three summary cases: no average and no own review shows `NoRating` and writes with
    // null; no average but an own review shows `PendingOnlySummary`; otherwise the full
    // `RatingSummary` is shown.
    if (average == null && mine == null) {
        NoRating(onWriteReview = { onWriteReview(null) })
    } else if (average == null) {
        // No average yet, but the user has a review of their own.
        PendingOnlySummary(mine!!, { onWriteReview(mine) })
    } else {
        // For example, an average of 4.44 and a count of 12345 reach `toPersianDigits` as "4٫4"
        // and "12٬345". The button reads "edit" only when the user has a review, and it passes
        // that review or null to `onWriteReview`.
        RatingSummary(
            score = score(average),
            votes = stringResource(R.string.reviews_votes_in_market, count(summary.count)),
            shares = summary.shares,
            shareLabels = summary.shares.map { percent(it) },
            action = {
                PrimaryButton(
                    text = stringResource(if (mine != null) R.string.reviews_edit_mine else R.string.reviews_write),
                    onClick = { onWriteReview(mine) },
                    modifier = Modifier.fillMaxWidth(),
                )
            },
        )
    }

    // On an empty list the summary above is still shown, but the early return also skips the
    // title, the sort menu and the load-more footer, even when `nextCursor` is set.
    if (state.items.isEmpty()) {
        EmptyReviews()
        return
    }

    Column {
        // Title and sort selector share an inner Column, so the outer 14dp spacing does not
        // separate them.
        SectionTitle(stringResource(R.string.reviews_title))
        SortMenu(state.sort, onSort)
    }
    // Helpful and report labels use the same condition as their callbacks, so a label never
    // appears without a handler; the user's own reviews get neither.
    for (review in state.items) {
        ReviewRow(
            author = review.author ?: stringResource(R.string.reviews_anonymous),
            date = review.dateText(),
            stars = review.stars,
            text = review.text,
            votes = review.helpfulCount.toPersianDigits(),
            helpfulLabel = if (onHelpful != null && !review.isMine) {
                stringResource(R.string.reviews_helpful_question)
            } else {
                null
            },
            helpfulVoted = review.votedByMe,
            onHelpful = if (onHelpful != null && !review.isMine) ({ onHelpful(review) }) else null,
            reportLabel = if (onReport != null && !review.isMine) {
                stringResource(R.string.reviews_report)
            } else {
                null
            },
            onReport = if (onReport != null && !review.isMine) ({ onReport(review) }) else null,
        ) {
            // This is the avatar slot passed to `ReviewRow`: without an avatar it is filled with
            // the line color, otherwise the remote image uses the avatar's placeholder color while
            // it loads.
            val avatar = review.avatar
            if (avatar == null) {
                Box(modifier = Modifier.fillMaxSize().background(DesignColors.line))
            } else {
                RemoteImage(
                    url = avatar.url,
                    placeholderColor = avatar.placeholderColor,
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
        // The pending tag is a separate sibling below the row, so it also gets the outer 14dp gap
        // above it.
        if (review.pending) {
            Text(
                text = stringResource(R.string.reviews_pending),
                color = DesignColors.primaryDeep,
                style = StoreText.tag,
                modifier = Modifier.padding(horizontal = 12.dp),
            )
        }
    }
    // The footer exists only while there is a next cursor. During a load the button is replaced by
    // text, so taps cannot fire `onLoadMore` again. After a failure the same button reads "retry"
    // and still calls `onLoadMore`.
    if (state.nextCursor != null) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            if (state.loadingMore) {
                Text(text = stringResource(R.string.reviews_loading), style = StoreText.body, color = DesignColors.text)
            } else {
                SoftButton(text = stringResource(if (state.loadMoreFailed) R.string.reviews_retry else R.string.reviews_show_more), onClick = onLoadMore)
            }
        }
    }
}

/**
 * This is reached only when there is no average but an own review exists. The label depends on
 * `mine.pending` alone, and the button always passes `mine` to the caller.
 */
@Composable
private fun PendingOnlySummary(mine: ReviewModel, onWriteReview: () -> Unit) {
    NoRating(
        labelRes = if (mine.pending) {
            R.string.reviews_edit_mine
        } else {
            R.string.reviews_write
        },
        onWriteReview = onWriteReview,
    )
}

/**
 * `open` is local remembered state; the caller supplies only the current sort and a change
 * callback.
 */
@Composable
private fun SortMenu(
    sort: ReviewSort,
    onSort: (ReviewSort) -> Unit,
) {
    var open by remember { mutableStateOf(false) }
    Box(contentAlignment = Alignment.TopStart) {
        SortSelector(
            label = stringResource(R.string.reviews_sort_label),
            selected = sortLabel(sort),
            onClick = { open = true },
        )
        // Choosing an item closes the menu before calling `onSort`; tapping outside only closes
        // it. Options follow the declaration order of `ReviewSort.entries`.
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            for (option in ReviewSort.entries) {
                DropdownMenuItem(
                    text = { Text(text = sortLabel(option)) },
                    onClick = { open = false; onSort(option) },
                )
            }
        }
    }
}

@Composable
private fun sortLabel(sort: ReviewSort): String {
    // Any value other than `Newest` gets the helpful label, so a new enum entry would reuse that
    // text.
    return stringResource(if (sort == ReviewSort.Newest) R.string.reviews_sort_newest else R.string.reviews_sort_helpful)
}

/**
 * This is the empty-rating card, with five grey outline stars and a button whose label defaults to
 * "write".
 */
@Composable
private fun NoRating(
    labelRes: Int = R.string.reviews_write,
    onWriteReview: () -> Unit,
) {
    // The same shape is used for clip, background and border, so all three keep matching corners.
    val shape = RoundedCornerShape(22.dp)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(DesignColors.surfaceLightDialog.copy(alpha = 0.72f), shape)
            .border(1.dp, DesignColors.onSurface, shape)
            .padding(horizontal = 16.dp, vertical = 22.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(text = stringResource(R.string.reviews_no_rating_title), style = StoreText.sectionTitle, color = DesignColors.text)
        Row(horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.Top) {
            repeat(5) {
                Icon(imageVector = StoreIcons.starOutline, contentDescription = null, modifier = Modifier.size(30.dp), tint = DesignColors.line)
            }
        }
        Text(
            text = stringResource(R.string.reviews_no_rating_hint),
            style = StoreText.body,
            color = DesignColors.muted,
        )
        PrimaryButton(text = stringResource(labelRes), onClick = onWriteReview, modifier = Modifier.padding(top = 4.dp))
    }
}

/**
 * This is shown only when the item list is empty, below whichever summary applied.
 */
@Composable
private fun EmptyReviews() {
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 28.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Icon(imageVector = StoreIcons.starOutline, contentDescription = null, modifier = Modifier.size(44.dp), tint = DesignColors.line)
        Text(text = stringResource(R.string.reviews_empty_title), style = StoreText.sectionTitle, color = DesignColors.text)
        Text(
            text = stringResource(R.string.reviews_empty_hint),
            style = StoreText.body,
            color = DesignColors.muted,
            textAlign = TextAlign.Center,
        )
    }
}

// --- Persian formatting ----------------------------------------------------

fun score(average: Double): String {
    // `Locale.US` guarantees a dot separator for the replace below, whatever the device locale is;
    // `%.1f` rounds to one decimal, so 4.44 becomes "4.4".
    val raw = String.format(Locale.US, "%.1f", average)  // "4.4"
    // U+066B ARABIC DECIMAL SEPARATOR in place of the ASCII dot.
    return raw.replace('.', '٫').toPersianDigits()
}

fun count(n: Int): String {
    // `%,d` in US locale groups by thousands with commas, so 1234567 becomes "1,234,567" and then
    // "1٬234٬567" before digit conversion.
    val raw = String.format(Locale.US, "%,d", n)
    // U+066C ARABIC THOUSANDS SEPARATOR in place of the ASCII comma.
    return raw.replace(',', '٬').toPersianDigits()
}

fun percent(share: Float): String {
    // U+066A ARABIC PERCENT SIGN after Persian digits.
    val n = Math.round(100 * share)
    return "$n٪".toPersianDigits()
}

/**
 * The result is built as day, month name and year separated by spaces; day and year use plain
 * `toString`, so there is no zero padding.
 */
fun ReviewModel.dateText(): String =
    date.day.toString().toPersianDigits() + " " + date.monthName() + " " + date.year.toString().toPersianDigits()
