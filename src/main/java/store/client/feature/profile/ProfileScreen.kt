/*
 * The Profile tab: the guest or signed-in card, the wallet card and the menu of the profile's
 * pages; and the frame and plain text that the profile's side pages share.
 */
package store.client.feature.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import store.client.core.data.profile.PlayerProfile
import store.client.core.designsystem.components.HeaderIconButton
import store.client.core.designsystem.components.PlainHeader
import store.client.core.designsystem.components.PrimaryButton
import store.client.core.designsystem.components.RemoteImage
import store.client.core.designsystem.components.SoftButton
import store.client.core.designsystem.icons.StoreIcons
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors
import store.client.core.designsystem.tokens.DesignLayout
import store.client.core.designsystem.util.toPersianDigits

/** The Profile tab; [phone] is null for a guest, and [profile] stays null until it has loaded. */
@Composable
fun ProfileScreen(
    brandName: String,
    phone: String?,
    profile: PlayerProfile?,
    onEditProfile: () -> Unit,
    onLogin: () -> Unit,
    onLogout: () -> Unit,
    onWallet: () -> Unit,
    onDownloads: () -> Unit,
    onInstalled: () -> Unit,
    onFavorites: () -> Unit,
    onSupport: () -> Unit,
    onPrivacy: () -> Unit,
    onTerms: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The page has the plain title header above and a rounded, scrolling body that fills the rest
    // of the height.
    Column(modifier.fillMaxSize()) {
        PlainHeader(stringResource(R.string.profile_title))
        // The bottom padding is DesignLayout.bottomNavReserve instead of 16dp, so the last line
        // can scroll clear of the space that token reserves. clip precedes background for the
        // rounded top, and scroll precedes padding so the padding moves with the content.
        Column(
            Modifier.weight(1f).fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
                .background(DesignColors.background)
                .verticalScroll(rememberScrollState())
                .padding(start = 14.dp, end = 14.dp, top = 16.dp, bottom = DesignLayout.bottomNavReserve),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The identity card holds the avatar, the name and phone, then either a login button
            // or an edit button.
            Card {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Both avatar branches share one 56dp circular modifier, so the remote and
                    // local images look the same size and shape.
                    val avatarModifier = Modifier.size(56.dp).clip(CircleShape)
                    val avatarUrl = profile?.avatarUrl
                    // The remote avatar is shown only when signed in and the loaded profile has an
                    // avatarUrl. A guest, a profile still loading, or a profile without a URL gets
                    // the local guest image. The colour argument falls back to "#808080" when
                    // avatarColor is null.
                    if (phone != null && avatarUrl != null) {
                        RemoteImage(avatarUrl, profile.avatarColor ?: "#808080", avatarModifier)
                    } else {
                        Image(painterResource(R.drawable.guest_avatar), stringResource(R.string.profile_avatar_description), avatarModifier)
                    }
                    Column(Modifier.weight(1f)) {
                        // The title is worked out in three cases. With phone null it is the guest
                        // title. With a phone and a loaded displayName it is that name. With a
                        // phone but the profile null, or no name, it is the generic signed-in
                        // title.
                        val title = when {
                            phone == null -> stringResource(R.string.profile_guest_title)
                            else -> profile?.displayName ?: stringResource(R.string.profile_logged_in_title)
                        }
                        Text(title, color = DesignColors.text, style = StoreText.cardTitle)
                        // The phone line appears only when signed in, with its digits converted by
                        // toPersianDigits.
                        phone?.let { Text(it.toPersianDigits(), color = DesignColors.muted, style = StoreText.tag) }
                    }
                }
                // Whether phone is null decides between the two actions: guests get the login
                // button and signed-in users get the edit button.
                if (phone == null) {
                    PrimaryButton(stringResource(R.string.profile_login), onLogin, Modifier.fillMaxWidth())
                } else {
                    SoftButton(stringResource(R.string.profile_edit), onEditProfile, Modifier.fillMaxWidth(), leadingIcon = StoreIcons.pencil)
                }
            }
            // The wallet card has no sign-in check, so guests see it too, and its button always
            // calls onWallet.
            Card {
                Text(stringResource(R.string.profile_wallet_title), color = DesignColors.text, style = StoreText.cardTitle)
                Text(stringResource(R.string.profile_wallet_text), color = DesignColors.muted, style = StoreText.body)
                SoftButton(stringResource(R.string.profile_wallet_action), onWallet, leadingIcon = StoreIcons.wallet)
            }
            // The menu entries appear in this fixed order. Logout is added as the last row only
            // when phone is non-null.
            Card {
                MenuRow(stringResource(R.string.profile_favorites), onFavorites)
                MenuRow(stringResource(R.string.profile_downloads), onDownloads)
                MenuRow(stringResource(R.string.profile_installed), onInstalled)
                MenuRow(stringResource(R.string.profile_support), onSupport)
                MenuRow(stringResource(R.string.profile_terms), onTerms)
                MenuRow(stringResource(R.string.profile_privacy), onPrivacy)
                if (phone != null) MenuRow(stringResource(R.string.profile_logout), onLogout)
            }
            // The brand name is shown centred at the very end of the scrolling body.
            Text(brandName, Modifier.fillMaxWidth(), color = DesignColors.muted, style = StoreText.tag, textAlign = TextAlign.Center)
        }
    }
}

/**
 * Card is the shared rounded container for the profile cards. Its content runs in ColumnScope, so
 * every child gets the 10dp spacing and the 14dp inner padding.
 */
@Composable
private fun Card(content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(DesignColors.surfaceLightDialog).padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        content = content,
    )
}

/**
 * clickable is placed before padding, so the 10dp vertical padding is part of the touch area.
 * Role.Button tells accessibility services the row is a button.
 */
@Composable
private fun MenuRow(label: String, onClick: () -> Unit) {
    Text(
        label,
        Modifier.fillMaxWidth().clickable(role = Role.Button, onClick = onClick).padding(vertical = 10.dp),
        color = DesignColors.text,
        style = StoreText.body,
    )
}

/** A side page: a header with back and [title], and [content] on the light rounded body. */
@Composable
fun SidePageFrame(
    title: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // The frame uses the same 85dp header layout as the permission guide and report screens.
    Column(modifier.fillMaxSize()) {
        Row(
            Modifier.fillMaxWidth().height(85.dp).padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            HeaderIconButton(StoreIcons.back, stringResource(R.string.side_back), onBack)
            Text(title, color = DesignColors.onSurface, style = StoreText.sectionTitle.copy(fontSize = 20.sp))
        }
        // The body is a plain Box with no scroll and no padding. Each page must add its own
        // verticalScroll and padding, as StaticPageScreen and SupportScreen do.
        Box(
            Modifier.weight(1f).fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
                .background(DesignColors.background),
        ) { content() }
    }
}

/** Muted text centred in the page, for loading and error notices. */
@Composable
fun Plain(text: String) {
    // The notice fills the whole body, is centred both ways, and keeps 32dp from the edges.
    Box(Modifier.fillMaxSize().padding(32.dp), contentAlignment = Alignment.Center) {
        Text(text, color = DesignColors.muted, style = StoreText.body, textAlign = TextAlign.Center)
    }
}
