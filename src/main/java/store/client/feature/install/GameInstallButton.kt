/*
 * Renders an install button from the ViewModel's install state and routes its taps back to the
 * ViewModel. GameInstallButton collects the state flow, converts it with toSpec into a button
 * model plus an optional hint, and hands the drawing to InstallButtonContent. Each tap becomes an
 * InstallTap taken from the current state and goes to perform, together with callbacks for
 * starting intents, opening install-permission settings and starting the installed game. While the
 * button is composed, a lifecycle observer calls onResumed on every ON_RESUME.
 * InstallButtonContent takes only plain values, so it can be drawn without a ViewModel.
 */
package store.client.feature.install

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import store.client.core.data.install.GameInstallSubject
import store.client.core.designsystem.components.InstallActionButton
import store.client.core.designsystem.components.InstallButtonSize
import store.client.core.designsystem.theme.StoreText
import store.client.core.designsystem.tokens.DesignColors
import store.client.core.installer.InstallPermission
import store.client.core.installer.InstallState

/**
 * 安装按钮组件 —— 据 [InstallState] 渲染主按钮，Page 尺寸下附提示注记。
 *
 * 点击意图经 [InstallTap] 派发到 ViewModel 的 perform；启动的 Intent 均加
 * [Intent.FLAG_ACTIVITY_NEW_TASK]。生命周期补偿 = ON_RESUME 调 onResumed。
 * 未传 onPermissionGuide 时直接打开安装权限设置页。
 */
@Composable
fun GameInstallButton(
    viewModel: GameInstallViewModel,
    game: GameInstallSubject,
    modifier: Modifier = Modifier,
    size: InstallButtonSize = InstallButtonSize.Page,
    onPermissionGuide: (() -> Unit)? = null,
) {
    // collectAsState recomposes this function on every new state emission.
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current
    // 加 NEW_TASK，Activity 上下文之外也能启动。
    val launch = remember(context) {
        { intent: Intent -> context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
    }

    // 回到前台（ON_RESUME）时调 onResumed，让 ViewModel 重新核对状态。
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on lifecycle and viewModel, so if either changes the old observer is disposed and a
    // new one is registered.
    DisposableEffect(lifecycle, viewModel) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) viewModel.onResumed(launch)
        }
        lifecycle.addObserver(observer)
        // Removing the observer on dispose keeps it from calling onResumed after the button leaves
        // composition.
        onDispose { lifecycle.removeObserver(observer) }
    }

    // The onTap remember keys include every captured value, so the lambda is rebuilt whenever the
    // game, context or guide callback changes.
    InstallButtonContent(
        state = state,
        sizeBytes = game.sizeBytes,
        minSdk = game.minSdk,
        size = size,
        modifier = modifier,
        onTap = remember(viewModel, launch, onPermissionGuide, context, game) {
            { tap: InstallTap ->
                viewModel.perform(
                    tap = tap,
                    onUserAction = launch,
                    openSettings = {
                        if (onPermissionGuide != null) onPermissionGuide()
                        else context.startActivity(InstallPermission.settingsIntent(context))
                    },
                    launch = { launchGame(context, game.packageName) },
                )
            }
        },
    )
}

/**
 * 纯 UI 层：据 [InstallState] 渲染按钮 + 其下方的提示注记（仅 Page 尺寸）。
 */
@Composable
fun InstallButtonContent(
    state: InstallState,
    sizeBytes: Long,
    minSdk: Int,
    size: InstallButtonSize,
    modifier: Modifier = Modifier,
    onTap: (InstallTap) -> Unit = {},
) {
    val spec = state.toSpec(sizeBytes, minSdk)
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Click maps the state captured at recomposition to its InstallTap. A long click is wired
        // only when longTap is not None; otherwise null is passed and there is no long-press
        // action.
        InstallActionButton(
            spec.model,
            size,
            onClick = remember(onTap, state) { { onTap(state.tap()) } },
            onLongClick = state.longTap()
                .takeIf { it != InstallTap.None }
                ?.let { remembered -> remember(onTap, remembered) { { onTap(remembered) } } },
        )
        // Hints show only at Page size; hintIsError picks primaryDeep over muted.
        if (size == InstallButtonSize.Page) {
            spec.hint?.let { hint ->
                Text(
                    text = hint,
                    style = StoreText.tag,
                    color = if (spec.hintIsError) DesignColors.primaryDeep else DesignColors.muted,
                    modifier = Modifier.padding(start = 4.dp, end = 4.dp, top = 6.dp),
                )
            }
        }
    }
}

/** 调出已装游戏：包级启动意图，取不到则不做任何事。 */
private fun launchGame(context: Context, packageName: String) {
    // getLaunchIntentForPackage returns null when the package has no launchable activity, in which
    // case the tap does nothing.
    val intent = context.packageManager.getLaunchIntentForPackage(packageName) ?: return
    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
