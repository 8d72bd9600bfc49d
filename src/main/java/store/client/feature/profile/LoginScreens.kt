/*
 * Builds the phone-number sign-in flow with a one-time code, and a bottom sheet that asks the user
 * to log in. LoginScreen collects the view model's state, runs the once-per-second resend
 * countdown and reacts when login is done. LoginContent holds no state and switches between the
 * phone step and the code step on state.step. Edits and button presses go back as callbacks to
 * view model methods, whose new state recomposes the UI. Back during the code step returns to
 * phone entry instead of leaving the screen.
 */
package store.client.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import store.client.core.designsystem.components.PrimaryButton
import store.client.core.designsystem.components.SoftButton
import store.client.core.designsystem.icons.StoreIcons
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors
import store.client.core.designsystem.util.toPersianDigits

/**
 * Stateful entry point that wires the view model's state and methods into LoginContent, and owns
 * the side effects that the view model's state alone does not trigger.
 */
@Composable
fun LoginScreen(
    viewModel: LoginViewModel,
    onBack: () -> Unit,
    onLoggedIn: () -> Unit,
    onTerms: () -> Unit,
    onPrivacy: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Every new state emission recomposes the screen; the effects below read this value or the
    // live state flow.
    val state by viewModel.state.collectAsState()

    // Keyed on done, so the effect reruns only when that flag changes; when it is true, reset runs
    // before onLoggedIn is called.
    LaunchedEffect(state.done) {
        if (state.done) {
            viewModel.reset()
            onLoggedIn()
        }
    }

    // Keyed on the boolean rather than on secondsLeft, so one loop lives for the whole countdown
    // instead of restarting every tick. The loop reads viewModel.state.value because the captured
    // state would be stale inside it. Starting at 60, it ticks 60 times; the key then becomes
    // false and the loop ends. A resend that makes secondsLeft positive again flips the key back
    // to true and starts a new loop.
    LaunchedEffect(state.secondsLeft > 0) {
        while (viewModel.state.value.secondsLeft > 0) {
            delay(1_000)
            viewModel.tick()
        }
    }

    // On the code step, back calls changePhone to return to phone entry; only on the phone step
    // does it leave through onBack.
    LoginContent(
        state = state,
        onBack = { if (state.step == LoginStep.Code) viewModel.changePhone() else onBack() },
        onPhone = viewModel::editPhone,
        onSendCode = viewModel::sendCode,
        onCode = viewModel::editCode,
        onVerify = viewModel::verify,
        onChangePhone = viewModel::changePhone,
        onTerms = onTerms,
        onPrivacy = onPrivacy,
        modifier = modifier,
    )
}

/**
 * Stateless layout for both steps; every callback defaults to a no-op, so it can be shown with a
 * state alone.
 */
@Composable
fun LoginContent(
    state: LoginUiState,
    modifier: Modifier = Modifier,
    onBack: () -> Unit = {},
    onPhone: (String) -> Unit = {},
    onSendCode: () -> Unit = {},
    onCode: (String) -> Unit = {},
    onVerify: () -> Unit = {},
    onChangePhone: () -> Unit = {},
    onTerms: () -> Unit = {},
    onPrivacy: () -> Unit = {},
) {
    SidePageFrame(
        title = stringResource(R.string.login_title),
        onBack = onBack,
        modifier = modifier,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 14.dp, top = 24.dp, end = 14.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Any step other than Phone renders the code step.
            if (state.step == LoginStep.Phone) {
                PhoneStep(state, onPhone, onSendCode, onTerms, onPrivacy)
            } else {
                CodeStep(state, onCode, onVerify, onSendCode, onChangePhone)
            }
        }
    }
}

/**
 * Emits its children directly into the caller's Column, so the 6dp spacing there applies between
 * them.
 */
@Composable
private fun PhoneStep(
    state: LoginUiState,
    onPhone: (String) -> Unit,
    onSendCode: () -> Unit,
    onTerms: () -> Unit,
    onPrivacy: () -> Unit,
) {
    Text(
        text = stringResource(R.string.login_phone_title),
        color = DesignColors.text,
        style = StoreText.sectionTitle.copy(fontSize = 22.sp),
    )
    Text(
        text = stringResource(R.string.login_phone_text),
        modifier = Modifier.padding(bottom = 18.dp),
        color = DesignColors.muted,
        style = StoreText.body.copy(fontSize = 13.sp),
    )

    Text(
        text = stringResource(R.string.login_phone_label),
        modifier = Modifier.padding(horizontal = 4.dp),
        color = DesignColors.text,
        style = StoreText.tag.copy(fontWeight = FontWeight.Bold),
    )
    // One shape is shared by the background and the border so both follow the same corners.
    val shape = RoundedCornerShape(18.dp)
    val fieldFocus = remember { FocusRequester() }
    // Read here because stringResource is composable and cannot be called inside the semantics
    // block.
    val fieldLabel = stringResource(R.string.login_phone_label)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
            .background(DesignColors.onSurface, shape)
            .border(1.5.dp, DesignColors.red, shape)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // PersianDigitsTransformation changes only the displayed text; onPhone receives the text
        // as edited in the field.
        BasicTextField(
            value = state.phoneInput,
            onValueChange = onPhone,
            modifier = Modifier
                .weight(1f)
                .focusRequester(fieldFocus)
                .semantics {
                    contentDescription = fieldLabel
                },
            textStyle = StoreText.body.copy(
                color = DesignColors.text,
                fontSize = 18.sp,
                letterSpacing = 1.sp,
                textAlign = TextAlign.Start,
            ),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            singleLine = true,
            cursorBrush = SolidColor(DesignColors.primaryDeep),
            visualTransformation = PersianDigitsTransformation,
        )
        // Thin vertical divider between the input and the country code label.
        Box(
            modifier = Modifier
                .width(1.dp)
                .height(20.dp)
                .background(DesignColors.line),
        )
        Text(
            text = stringResource(R.string.login_country_code),
            color = DesignColors.muted,
            style = StoreText.tag,
        )
    }
    // Nothing is drawn when there is no error.
    state.error?.let { ErrorLine(it) }

    // The button stays disabled until the state's canSendCode allows sending.
    PrimaryButton(
        text = stringResource(R.string.login_send_code),
        onClick = onSendCode,
        enabled = state.canSendCode,
        modifier = Modifier.fillMaxWidth().padding(top = 14.dp),
    )
    LegalLine(onTerms, onPrivacy)
}

/**
 * onResend is bound to sendCode by LoginContent, so resending goes through the same view model
 * path as the first send.
 */
@Composable
private fun CodeStep(
    state: LoginUiState,
    onCode: (String) -> Unit,
    onVerify: () -> Unit,
    onResend: () -> Unit,
    onChangePhone: () -> Unit,
) {
    Text(
        text = stringResource(R.string.login_code_title),
        color = DesignColors.text,
        style = StoreText.sectionTitle.copy(fontSize = 22.sp),
    )

    // Both values are converted to Persian digits before they are put into the message.
    val phonePlain = state.phone.toPersianDigits()
    val digitsCount = state.codeLength.toString().toPersianDigits()
    val editLabel = stringResource(R.string.login_edit_phone)
    // Keyed on the callback, so the listener is rebuilt only when onChangePhone changes.
    val changePhone = remember(onChangePhone) { LinkInteractionListener { onChangePhone() } }
    val sentText = buildAnnotatedString {
        // The string resource takes the digit count first and the phone number second.
        append(stringResource(R.string.login_code_sent, digitsCount, phonePlain))
        append(" ")
        // Only the appended edit label carries the link; tapping it calls changePhone through the
        // listener.
        withLink(
            LinkAnnotation.Clickable(
                tag = "edit",
                styles = TextLinkStyles(
                    SpanStyle(color = DesignColors.primaryDeep, fontWeight = FontWeight.Bold),
                ),
                linkInteractionListener = changePhone,
            ),
        ) { append(editLabel) }
    }
    Text(
        text = sentText,
        color = DesignColors.muted,
        style = StoreText.body.copy(fontSize = 13.sp),
    )

    CodeBoxes(state, onCode)

    state.error?.let {
        ErrorLine(it, modifier = Modifier.fillMaxWidth(), align = TextAlign.Center)
    }

    // The resend button appears only when the countdown is exactly zero; any other value shows the
    // remaining time.
    if (state.secondsLeft == 0) {
        SoftButton(
            text = stringResource(R.string.login_resend),
            onClick = onResend,
            leadingIcon = StoreIcons.refresh,
            modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
        )
    } else {
        val resendText = buildAnnotatedString {
            append(stringResource(R.string.login_resend_in))
            append(" ")
            withStyle(SpanStyle(color = DesignColors.text, fontWeight = FontWeight.Bold)) {
                append(countdownText(state.secondsLeft))
            }
            append(" ")
            append(stringResource(R.string.login_resend_left))
        }
        Text(
            text = resendText,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 6.dp),
            color = DesignColors.muted,
            style = StoreText.body.copy(fontSize = 13.sp),
            textAlign = TextAlign.Center,
        )
    }

    // Verify is enabled only when the state's canVerify allows it.
    PrimaryButton(
        text = stringResource(R.string.login_verify),
        onClick = onVerify,
        enabled = state.canVerify,
        modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
    )
}

/**
 * Splits seconds into zero-padded minutes and seconds, then converts the digits: 125 gives 2 and
 * 5, formatted as 02:05. Values of 100 minutes or more widen the minute part, so 6000 gives
 * 100:00.
 */
fun countdownText(seconds: Int): String =
    "%02d:%02d".format(seconds / 60, seconds % 60).toPersianDigits()

/**
 * The typed code lives in a tiny transparent text field; the row of boxes only draws its
 * characters.
 */
@Composable
private fun CodeBoxes(state: LoginUiState, onCode: (String) -> Unit) {
    val fieldFocus = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    // Runs once when the boxes first appear. requestFocus throws if the requester is not yet
    // attached, which runCatching absorbs, and the keyboard controller may be null.
    LaunchedEffect(Unit) {
        runCatching { fieldFocus.requestFocus() }
        keyboard?.show()
    }
    // Read outside the semantics block for the same reason as the phone field label.
    val codeDescription = stringResource(R.string.login_code_title)
    Box(
        modifier = Modifier.fillMaxWidth().padding(top = 18.dp, bottom = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Invisible field that receives the typed code; the boxes below only display it.
        BasicTextField(
            value = state.code,
            onValueChange = onCode,
            modifier = Modifier
                .size(1.dp)
                .focusRequester(fieldFocus)
                .semantics { contentDescription = codeDescription },
            textStyle = StoreText.body.copy(color = Color.Transparent),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            cursorBrush = SolidColor(Color.Transparent),
        )

        // Forces left-to-right so box 0 sits on the left and the digits read in typing order even
        // in a right-to-left layout.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            // Tapping anywhere on the row refocuses the hidden field; indication is null, so no
            // ripple is shown.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) { runCatching { fieldFocus.requestFocus() } },
                horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.Top,
            ) {
                // Draws one box per code digit. The box whose index equals the typed length is
                // highlighted as the next to fill: with code 12 and length 5, box 2 is red. When
                // the code is full, no box matches. Any error removes this highlight.
                repeat(state.codeLength) { index ->
                    val filled = if (state.error == null) index == state.code.length else false
                    // A wrong code turns every box red; other errors leave the borders neutral.
                    val wrong = state.error == LoginError.WrongCode
                    val shape = RoundedCornerShape(16.dp)
                    Box(
                        modifier = Modifier
                            .size(width = 50.dp, height = 58.dp)
                            .background(DesignColors.onSurface, shape)
                            .border(
                                1.5.dp,
                                if (filled || wrong) DesignColors.red else DesignColors.line,
                                shape,
                            ),
                        contentAlignment = Alignment.Center,
                    ) {
                        // getOrNull yields null for boxes past the typed length, which then show
                        // an empty string.
                        Text(
                            text = state.code.getOrNull(index)?.toString()?.toPersianDigits().orEmpty(),
                            color = DesignColors.text,
                            style = StoreText.sectionTitle.copy(fontSize = 24.sp),
                        )
                    }
                }
            }
        }
    }
}

/**
 * The when has no else branch, so it must list every LoginError case, and any new case has to be
 * added here.
 */
@Composable
private fun ErrorLine(
    error: LoginError,
    modifier: Modifier = Modifier,
    align: TextAlign = TextAlign.Start,
) {
    val textId = when (error) {
        LoginError.PhoneInvalid -> R.string.login_error_phone
        LoginError.RateLimited -> R.string.login_error_rate_limited
        LoginError.Offline -> R.string.login_error_offline
        LoginError.WrongCode -> R.string.login_error_wrong_code
        LoginError.Expired -> R.string.login_error_expired
        LoginError.Locked -> R.string.login_error_locked
        LoginError.Blocked -> R.string.login_error_blocked
    }
    // The caller's modifier comes first, so the 4dp top padding is added after it.
    Text(
        text = stringResource(textId),
        modifier = modifier.padding(top = 4.dp),
        color = DesignColors.primaryDeep,
        textAlign = align,
        style = StoreText.body.copy(fontSize = 13.sp, fontWeight = FontWeight.Bold),
    )
}

/**
 * Builds one centered sentence with the terms and privacy words as separate clickable links
 * between the prefix, the joining word and the suffix.
 */
@Composable
private fun LegalLine(onTerms: () -> Unit, onPrivacy: () -> Unit) {
    val termsWord = stringResource(R.string.profile_terms)
    val privacyWord = stringResource(R.string.profile_privacy)
    val link = TextLinkStyles(SpanStyle(color = DesignColors.primaryDeep))
    // Each listener is remembered against its own callback, so it is rebuilt only when that
    // callback changes.
    val termsListener = remember(onTerms) { LinkInteractionListener { onTerms() } }
    val privacyListener = remember(onPrivacy) { LinkInteractionListener { onPrivacy() } }
    val text = buildAnnotatedString {
        append(stringResource(R.string.login_legal_prefix))
        append(" ")
        withLink(LinkAnnotation.Clickable("terms", link, termsListener)) {
            append(termsWord)
        }
        append(" ")
        append(stringResource(R.string.login_legal_and))
        append(" ")
        withLink(LinkAnnotation.Clickable("privacy", link, privacyListener)) {
            append(privacyWord)
        }
        append(" ")
        append(stringResource(R.string.login_legal_suffix))
    }
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp),
        color = DesignColors.muted,
        style = StoreText.tag,
        textAlign = TextAlign.Center,
    )
}

/**
 * Full-screen scrim with a sheet fixed to the bottom; tapping the scrim or the later button calls
 * onLater, and the main button calls onLogin.
 */
@Composable
fun LoginRequiredSheet(
    title: String,
    onLogin: () -> Unit,
    onLater: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The alpha byte 0xB3 is 179 of 255, about 70 percent black over the content behind.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0xB3000000))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onLater,
            ),
    ) {
        // Clipping comes before the background so the top corners are painted rounded.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
                .background(DesignColors.background)
                // Swallows taps so they don't reach the scrim behind the sheet.
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) {}
                .navigationBarsPadding()
                .padding(horizontal = 18.dp)
                .padding(top = 12.dp, bottom = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Small bar drawn at the top of the sheet; no drag gesture is attached to it.
            Box(
                modifier = Modifier
                    .width(44.dp)
                    .height(5.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .background(DesignColors.line),
            )
            // Icon tile whose red background is drawn at 10 percent alpha.
            Box(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .size(64.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .background(DesignColors.red.copy(alpha = 0.1f)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = StoreIcons.user,
                    contentDescription = null,
                    tint = DesignColors.primaryDeep,
                    modifier = Modifier.size(32.dp),
                )
            }
            // The title comes from the caller; the body text below is a fixed string resource.
            Text(
                text = title,
                color = DesignColors.text,
                style = StoreText.sectionTitle.copy(fontSize = 17.sp),
                textAlign = TextAlign.Center,
            )
            Text(
                text = stringResource(R.string.login_required_text),
                color = DesignColors.muted,
                style = StoreText.body.copy(fontSize = 13.sp),
                textAlign = TextAlign.Center,
            )
            PrimaryButton(
                text = stringResource(R.string.login_required_action),
                onClick = onLogin,
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            )
            // Calls the same onLater as a tap on the scrim.
            SoftButton(
                text = stringResource(R.string.login_required_later),
                onClick = onLater,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
