/*
 * Composable helpers that each read the StoreApp from the application context and pass its
 * repositories to a view-model factory. viewModel() looks in the current ViewModelStoreOwner, so
 * the initializer runs only when no instance exists yet, and later recompositions get the same
 * object.
 */
package store.client.app

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import store.client.feature.profile.LoginViewModel
import store.client.feature.profile.ReportViewModel
import store.client.feature.profile.SidePage
import store.client.feature.profile.StaticPageViewModel
import store.client.feature.search.SearchViewModel

// This file holds part of the AppShell declarations: the composable helpers
// that obtain the login, report, static page and search view models.

@Composable
private fun loginViewModel(): LoginViewModel {
    // The cast throws ClassCastException if the application class is not StoreApp.
    val app = LocalContext.current.applicationContext as StoreApp
    // No key is given, so the owner holds at most one LoginViewModel, keyed by its class.
    return viewModel(factory = viewModelFactory { initializer { LoginViewModel(app.authRepository) } })
}

/** Report view model from the current ViewModelStoreOwner, backed by the app's content repository. */
@Composable
private fun reportViewModel(): ReportViewModel {
    val app = LocalContext.current.applicationContext as StoreApp
    return viewModel(factory = viewModelFactory { initializer { ReportViewModel(app.contentRepository) } })
}

/**
 * One VM per static-page kind: the `key` keeps different pages on separate
 * instances and repeated requests for the same page on one instance.
 */
@Composable
private fun pageViewModel(which: SidePage): StaticPageViewModel {
    val app = LocalContext.current.applicationContext as StoreApp
    // The key is built from the SidePage's toString, so two values with equal string forms would
    // share one instance.
    return viewModel(
        key = "page-$which",
        factory = viewModelFactory { initializer { StaticPageViewModel(app.contentRepository, which) } },
    )
}

/** Search view model backed by the app's search repository and recent searches. */
@Composable
private fun searchViewModel(): SearchViewModel {
    val app = LocalContext.current.applicationContext as StoreApp
    return viewModel(
        factory = viewModelFactory {
            // The repositories are read from the app only when the initializer runs.
            initializer { SearchViewModel(app.searchRepository, app.recentSearches) }
        },
    )
}
