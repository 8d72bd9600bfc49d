/*
 * Renders the profile editing form: the current avatar with a camera badge, a row of built-in
 * avatar presets picked like radio buttons, a name field with a hint, an optional error line and a
 * save button. EditProfileScreen reads the view model's state and passes edits, preset picks and
 * save clicks back to it. EditProfileContent only draws what an EditUiState holds and reports user
 * actions through callbacks. A preset is always identified by its position in avatarPresets, so
 * one list drives the picker row, the big avatar and avatarPresetResource.
 */
package store.client.feature.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import store.client.core.designsystem.components.PrimaryButton
import store.client.core.designsystem.components.RemoteImage
import store.client.core.designsystem.components.SectionTitle
import store.client.core.designsystem.icons.StoreIcons
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors

/** Встроенные аватары, выбираемые из пресета. */
private val avatarPresets = listOf(
    R.drawable.guest_avatar,
    R.drawable.avatar_preset_1,
    R.drawable.avatar_preset_2,
    R.drawable.avatar_preset_3,
    R.drawable.avatar_preset_4,
)

/** Индекс пресета — это позиция ресурса в `avatarPresets`. */
fun avatarPresetResource(index: Int): Int = avatarPresets[index]

/**
 * Binds the stateless content to the view model, and leaves the screen through onBack once the
 * state reports that saving is done.
 */
@Composable
fun EditProfileScreen(viewModel: EditProfileViewModel, onBack: () -> Unit, modifier: Modifier = Modifier) {
    // collectAsState recomposes the screen each time the view model's state flow emits, so every
    // callback below acts on the latest state.
    val state by viewModel.state.collectAsState()
    // Успешное сохранение возвращает назад.
    LaunchedEffect(state.done) { if (state.done) onBack() }
    // Method references tie the callbacks to this view model instance, so EditProfileContent
    // itself never touches the view model and can be driven by any state.
    EditProfileContent(
        state = state,
        modifier = modifier,
        onBack = onBack,
        onName = viewModel::editName,
        onPick = viewModel::pick,
        onSave = viewModel::save,
    )
}

/** Состояние и колбэки приходят снаружи. */
@Composable
fun EditProfileContent(
    state: EditUiState,
    modifier: Modifier = Modifier,
    onBack: () -> Unit = {},
    onName: (String) -> Unit = {},
    onPick: (Int) -> Unit = {},
    onSave: () -> Unit = {},
) {
    // The column scrolls vertically, so the whole form stays reachable when it is taller than the
    // frame.
    SidePageFrame(stringResource(R.string.edit_title), onBack, modifier) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 14.dp, vertical = 16.dp),
        ) {
            // Крупный текущий аватар со значком камеры.
            Box(modifier = Modifier.align(Alignment.CenterHorizontally)) {
                // The avatar is drawn first so that the camera badge that follows is painted on
                // top of it, in the bottom-start corner of the box the avatar sizes.
                BigAvatar(state)
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .size(32.dp)
                        .clip(CircleShape)
                        .background(DesignColors.red)
                        .border(2.dp, DesignColors.onSurface, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // A null content description marks the icon as decorative, so screen readers
                    // skip it.
                    Icon(StoreIcons.camera, null, Modifier.size(16.dp), tint = DesignColors.onSurface)
                }
            }

            SectionTitle(stringResource(R.string.edit_avatar), modifier = Modifier.padding(top = 14.dp, bottom = 10.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // The index passed to onPick is the same value compared with state.preset: tapping
                // the third image sends 2, outlines that image in red and labels it with option
                // number 3.
                avatarPresets.forEachIndexed { index, res ->
                    val selected = state.preset == index
                    // Labels are numbered from one, while the indices stored in state start at
                    // zero.
                    val desc = stringResource(R.string.edit_avatar_option, (index + 1).toString())
                    // Only the image whose index equals state.preset gets the red border.
                    // Role.RadioButton lets accessibility services announce each image as one
                    // choice among the options.
                    Image(
                        painter = painterResource(res),
                        contentDescription = desc,
                        modifier = Modifier
                            .size(62.dp)
                            .clip(CircleShape)
                            .border(3.dp, if (selected) DesignColors.red else DesignColors.onSurface, CircleShape)
                            .clickable(role = Role.RadioButton) { onPick(index) }
                            .semantics { contentDescription = desc },
                    )
                }
            }

            Text(
                stringResource(R.string.edit_name),
                color = DesignColors.text,
                style = StoreText.tag.copy(fontWeight = FontWeight.Bold),
                modifier = Modifier.padding(top = 18.dp, bottom = 6.dp),
            )
            // The field is controlled: each keystroke goes to onName, and the text shown is only
            // what state.name holds on the next recomposition, so typing has no effect unless the
            // state is updated.
            NameField(state.name, onName)
            Text(
                stringResource(R.string.edit_name_hint),
                color = DesignColors.muted,
                style = StoreText.tag.copy(fontSize = 11.sp),
                modifier = Modifier.padding(start = 4.dp, top = 6.dp, end = 4.dp),
            )

            // The error line is shown only while state.error is set. This when has no else branch,
            // so a new EditError value will not compile until it is given a string here.
            state.error?.let { err ->
                val text = when (err) {
                    EditError.NameRejected -> R.string.edit_error_name
                    EditError.AvatarRejected -> R.string.edit_error_avatar
                    EditError.SessionEnded -> R.string.edit_error_session
                    EditError.Offline -> R.string.edit_error_offline
                }
                Text(
                    stringResource(text),
                    color = DesignColors.primaryDeep,
                    style = StoreText.tag.copy(fontWeight = FontWeight.Bold),
                    modifier = Modifier.padding(top = 8.dp),
                )
            }

            // Saving is enabled only while state.canSave is true. Navigation after a successful
            // save happens in EditProfileScreen, not here.
            PrimaryButton(
                text = stringResource(R.string.edit_save),
                onClick = onSave,
                modifier = Modifier.fillMaxWidth().padding(top = 18.dp),
                enabled = state.canSave,
            )
        }
    }
}

/** Крупный текущий аватар: встроенный, серверный или дефолтный. */
@Composable
private fun BigAvatar(state: EditUiState) {
    val modifier = Modifier.size(96.dp).clip(CircleShape).border(3.dp, DesignColors.onSurface, CircleShape)
    // Checks run in order: a chosen preset wins over the server URL, so preset 2 with a URL
    // present still shows the third built-in image. With neither set, the first preset, the guest
    // avatar, is shown.
    when {
        state.preset != null ->
            Image(painterResource(avatarPresets[state.preset]), null, modifier = modifier)
        // A null avatarColor is passed to RemoteImage as an empty string.
        state.avatarUrl != null ->
            RemoteImage(state.avatarUrl, state.avatarColor.orEmpty(), modifier = modifier)
        else ->
            Image(painterResource(avatarPresets[0]), null, modifier = modifier)
    }
}

/** Поле имени со статичным красным контуром. */
@Composable
private fun NameField(name: String, onName: (String) -> Unit) {
    // The field keeps the same red outline at all times; focus and errors do not change it.
    val shape = RoundedCornerShape(18.dp)
    val fieldName = stringResource(R.string.edit_name)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
            .background(DesignColors.onSurface, shape)
            .border(BorderStroke(1.5.dp, DesignColors.red), shape)
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        // The field draws no visible label, so the semantics block gives screen readers the name
        // label text as the field's description. singleLine keeps the input on one line inside the
        // fixed 52 dp height.
        BasicTextField(
            value = name,
            onValueChange = onName,
            modifier = Modifier.fillMaxWidth().semantics { contentDescription = fieldName },
            textStyle = StoreText.body.copy(color = DesignColors.text, fontSize = 16.sp),
            singleLine = true,
            cursorBrush = SolidColor(DesignColors.primaryDeep),
        )
    }
}
