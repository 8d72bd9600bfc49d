package store.client.feature.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors

/** Плашка «нет сети» над секциями главной. */
@Suppress("ktlint:standard:property-naming")
val `lambda-197271623`: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = stringResource(R.string.home_offline),
        color = DesignColors.onSurface,
        style = StoreText.body,
        textAlign = TextAlign.Center,
        modifier =
            Modifier
                .fillMaxWidth()
                .background(DesignColors.surfaceToast)
                .padding(8.dp),
    )
}
