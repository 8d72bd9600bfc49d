/*
 * Creates screen view models inside composables, each from a factory that takes its repositories
 * and controls from the application object. Each view model is scoped to the current owner and
 * reused across recompositions.
 */
package store.client.app

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import store.client.feature.favorites.FavoritesViewModel
import store.client.feature.library.DownloadsViewModel
import store.client.feature.library.InstalledViewModel
import store.client.feature.profile.SupportViewModel

@Composable
private fun installedViewModel(): InstalledViewModel {
    // The cast throws if the application context is not a StoreApp, so these helpers need that
    // application class.
    val app = LocalContext.current.applicationContext as StoreApp
    // The factory runs only when the owner has no instance yet; later calls return the cached one.
    return viewModel(
        factory = viewModelFactory {
            initializer { InstalledViewModel(app.libraryRepository, app.libraryControls) }
        },
    )
}

@Composable
private fun downloadsViewModel(): DownloadsViewModel {
    val app = LocalContext.current.applicationContext as StoreApp
    return viewModel(
        factory = viewModelFactory {
            // Built from the same repository and controls objects as the installed view model.
            initializer { DownloadsViewModel(app.libraryRepository, app.libraryControls) }
        },
    )
}

@Composable
private fun supportViewModel(): SupportViewModel {
    val app = LocalContext.current.applicationContext as StoreApp
    return viewModel(
        factory = viewModelFactory { initializer { SupportViewModel(app.contentRepository) } },
    )
}

/** Keyed by [opening] so each opening gets its own instance. */
@Composable
private fun favoritesViewModel(opening: Int): FavoritesViewModel {
    val app = LocalContext.current.applicationContext as StoreApp
    // For example, opening 3 uses key "favorites-3", separate from opening 4's instance.
    return viewModel(
        key = "favorites-$opening",
        factory = viewModelFactory {
            initializer { FavoritesViewModel(app.favoritesRepository) }
        },
    )
}
