/*
 * Builds feature view models for the composable screens and offers two system-intent helpers for
 * sharing and opening videos. Each view-model helper must run inside composition, because it reads
 * the application from LocalContext. Each one passes a factory whose initializer pulls
 * repositories or installer parts from that application. Keys join a fixed prefix with the slug or
 * game id, so two slugs, or two games, never share an instance within one view-model store.
 */
package store.client.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import store.client.core.data.install.GameInstallSubject
import store.client.core.installer.InstallPermission
import store.client.feature.collection.CollectionViewModel
import store.client.feature.game.GameViewModel
import store.client.feature.install.GameInstallViewModel
import store.client.feature.reviews.ReviewsViewModel

/**
 * The [CollectionViewModel] for a group [slug], keyed per slug in the current
 * view-model store so repeated opens of the same group share state.
 */
@Composable
private fun collectionViewModel(slug: String): CollectionViewModel {
    // Requires the application class to be StoreApp; any other application makes this cast throw.
    val app = LocalContext.current.applicationContext as StoreApp
    return viewModel(
        key = "collection-$slug",
        factory = viewModelFactory {
            // The initializer runs only when the store has no view model under this key, so a
            // later call with the same slug returns the existing instance.
            initializer { CollectionViewModel(app.collectionRepository, slug) }
        },
    )
}

/** The game-detail feature's view model, keyed per slug in the current view-model store. */
@Composable
private fun gameViewModel(slug: String): GameViewModel {
    val app = LocalContext.current.applicationContext as StoreApp
    return viewModel(
        key = "game-$slug",
        factory = viewModelFactory {
            initializer { GameViewModel(app.gameRepository, slug) }
        },
    )
}

/** Shares [title] and [url] via the system share sheet (an ACTION_SEND chooser). */
private fun shareGame(context: Context, title: String, url: String) {
    val send = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, title)
        .putExtra(Intent.EXTRA_TEXT, url)
    // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context; the null chooser title
    // leaves the system's default heading.
    context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/**
 * Hands a video [url] to the system so an installed app can open it; if the
 * activity can't be started, nothing happens.
 */
private fun playVideo(context: Context, url: String) {
    // A url that doesn't form a usable Uri is not rejected here; any failure surfaces at
    // startActivity below.
    val view = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    runCatching { context.startActivity(view) } // no compatible app -> quietly ignore
}

/**
 * The [ReviewsViewModel] for a game [slug], keyed per slug in the current view-model store
 * so the reviews list keeps its state.
 */
@Composable
private fun reviewsViewModel(slug: String): ReviewsViewModel {
    val app = LocalContext.current.applicationContext as StoreApp
    return viewModel(
        key = "reviews-$slug",
        factory = viewModelFactory {
            initializer {
                // The same repository object is passed twice, once positionally and once as the
                // named reviews argument.
                ReviewsViewModel(app.reviewsRepository, slug, reviews = app.reviewsRepository)
            }
        },
    )
}

/**
 * The [GameInstallViewModel] for a [game], keyed per game id so each game gets its own
 * install state. The permission check reads the application context.
 */
@Composable
private fun gameInstallViewModel(game: GameInstallSubject): GameInstallViewModel {
    val app = LocalContext.current.applicationContext as StoreApp
    return viewModel(
        key = "install-${game.gameId}",
        factory = viewModelFactory {
            initializer {
                // hasInstallPermission is a lambda, so the permission is re-read on every call
                // rather than fixed when the view model is made.
                GameInstallViewModel(
                    installer = app.gameInstaller,
                    facts = app.gameFactsReader,
                    game = game,
                    hasInstallPermission = { InstallPermission.isGranted(app) },
                )
            }
        },
    )
}
