/*
 * The app's whole screen tree, with navigation handled by plain state variables instead of a
 * navigation library. Saved variables hold the tab, the opened collection, a comma-joined stack of
 * game slugs, and flags for search, library and side pages, and one `when` picks a single main
 * screen from them by priority. Full-screen overlays for writing a review, the install-permission
 * guide, reporting a review and login are placed later in the outer `Box`, so they draw above the
 * content and the bottom bar. A `LoginGate` and a map of favorite marks are shared by the screens
 * that need a logged-in user.
 */
package store.client.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import store.client.core.data.game.GameDetailModel
import store.client.core.data.install.GameInstallSubject
import store.client.core.data.install.toSubject
import store.client.core.data.library.LibraryGame
import store.client.core.data.profile.AvatarImage
import store.client.core.data.profile.PlayerProfile
import store.client.core.data.reviews.ReviewModel
import store.client.core.designsystem.components.BottomNavBar
import store.client.core.designsystem.components.BrandHeader
import store.client.core.designsystem.components.HeaderIconButton
import store.client.core.designsystem.components.InstallButtonSize
import store.client.core.designsystem.components.NavItem
import store.client.core.designsystem.icons.StoreIcons
import store.client.core.designsystem.tokens.DesignColors
import store.client.core.installer.InstallPermission
import store.client.feature.collection.CollectionScreen
import store.client.feature.collection.CollectionViewModel
import store.client.feature.favorites.FavoritesScreen
import store.client.feature.favorites.FavoritesViewModel
import store.client.feature.game.GameScreen
import store.client.feature.game.GameViewModel
import store.client.feature.home.HomeScreen
import store.client.feature.home.HomeViewModel
import store.client.feature.install.GameInstallButton
import store.client.feature.install.GameInstallViewModel
import store.client.feature.install.PermissionGuideScreen
import store.client.feature.library.DownloadsScreen
import store.client.feature.library.DownloadsViewModel
import store.client.feature.library.InstalledScreen
import store.client.feature.library.InstalledViewModel
import store.client.feature.placeholder.ComingSoonKind
import store.client.feature.placeholder.ComingSoonScreen
import store.client.feature.profile.EditProfileScreen
import store.client.feature.profile.EditProfileViewModel
import store.client.feature.profile.LoginGate
import store.client.feature.profile.LoginRequiredSheet
import store.client.feature.profile.LoginScreen
import store.client.feature.profile.LoginViewModel
import store.client.feature.profile.ProfileScreen
import store.client.feature.profile.ProfileViewModel
import store.client.feature.profile.ReportScreen
import store.client.feature.profile.ReportViewModel
import store.client.feature.profile.SidePage
import store.client.feature.profile.StaticPageScreen
import store.client.feature.profile.StaticPageViewModel
import store.client.feature.profile.SupportScreen
import store.client.feature.profile.SupportViewModel
import store.client.feature.profile.avatarPresetResource
import store.client.feature.reviews.ReportReviewScreen
import store.client.feature.reviews.ReportReviewViewModel
import store.client.feature.reviews.ReviewTarget
import store.client.feature.reviews.ReviewsTab
import store.client.feature.reviews.ReviewsViewModel
import store.client.feature.reviews.WriteOutcome
import store.client.feature.reviews.WriteReviewScreen
import store.client.feature.reviews.WriteReviewViewModel
import store.client.feature.search.SearchScreen
import store.client.feature.search.SearchViewModel

/**
 * Each frame reads the navigation state and composes exactly one main screen: a side page, a
 * library list, search, the top game of the stack, or the selected tab. Overlays are then composed
 * on top of it. Screens never navigate themselves: every `onBack` or `onOpen` callback only
 * changes these variables, and the next recomposition shows the result.
 */
@Composable
fun AppShell() {
    // Tab index from 0 to 3, matching the order of `tabs` and the branches of `when (selected)`.
    // Being saveable, it survives configuration changes, as do the other `rememberSaveable` values
    // here.
    var selected by rememberSaveable { mutableIntStateOf(0) }
    // Key of the collection opened from Home; `null` shows the Home list.
    var collection by rememberSaveable { mutableStateOf<String?>(null) }
    // Slugs of the opened games, comma-joined; the last one is on screen.
    var games by rememberSaveable { mutableStateOf("") }
    // The empty check is required because `"".split(',')` returns one empty string, which would
    // count as an open game. For example, `"a,b"` gives `["a", "b"]`, and game `b` is on screen.
    val stack = if (games.isEmpty()) emptyList() else games.split(',')
    // True while search covers the content, until back or a tab switch clears it.
    var searching by rememberSaveable { mutableStateOf(false) }
    // `"downloads"` shows the downloads list, any other non-null value shows installed games, and
    // `null` shows neither.
    var library by rememberSaveable { mutableStateOf<String?>(null) }
    // Name of the profile side page on screen. Values the inner `when` does not list fall through
    // to the privacy page.
    var side by rememberSaveable { mutableStateOf<String?>(null) }
    val context = LocalContext.current
    val app = context.applicationContext as StoreApp
    // `gate` and the overlay requests below use `remember` rather than `rememberSaveable`, so they
    // last only as long as this composition does.
    val gate = remember { LoginGate() }
    // A `null` phone means logged out. It drives the profile load, the reviews slot and favorite
    // toggling.
    val phone by app.authRepository.phone.collectAsState()
    val scope = rememberCoroutineScope()
    var writing by remember { mutableStateOf<WriteRequest?>(null) }
    // This count is shared by the reviews slot, which updates it through `onWriteCount`, and by
    // the write-review view model. Both read the same value.
    var writeCount by remember { mutableIntStateOf(0) }
    var permissionGuide by remember { mutableStateOf(false) }
    var reporting by remember { mutableStateOf<ReportRequest?>(null) }
    // These strings are resolved here because `stringResource` can only be called during
    // composition, not inside the click callbacks that need them.
    val reviewLogin = stringResource(R.string.login_required_review)
    val helpfulLogin = stringResource(R.string.login_required_helpful)
    val favoriteLogin = stringResource(R.string.login_required_favorite)
    // Favorite marks toggled this session, overlaid on each game's reported state.
    val marks = remember { mutableStateMapOf<String, Boolean>() }
    // Bumped each time Favorites opens; passed to its view model.
    var favoritesOpening by remember { mutableIntStateOf(0) }
    // Bumped each time the profile editor or the problem report opens; keys their view models.
    var editOpening by remember { mutableIntStateOf(0) }
    var reportOpening by remember { mutableIntStateOf(0) }
    // The profile view model feeds both the profile tab and the edit page, and the logout effect
    // below resets it.
    val profileModel = profileViewModel()
    val profile by profileModel.state.collectAsState()
    // Load the profile while logged in; on logout clear it and the local favorite marks.
    LaunchedEffect(phone) {
        if (phone != null) {
            profileModel.load()
        } else {
            profileModel.clear()
            marks.clear()
        }
    }
    // Page shown inside the login overlay: `null` is the login form, `"terms"` is the terms page,
    // and any other value is privacy.
    var loginLegal by rememberSaveable { mutableStateOf<String?>(null) }
    // List order defines the tab indices that `selected` and `BottomNavBar` use.
    val tabs = listOf(
        NavItem(stringResource(R.string.nav_home), StoreIcons.home),
        NavItem(stringResource(R.string.nav_challenges), StoreIcons.challenges),
        NavItem(stringResource(R.string.nav_leaderboard), StoreIcons.leaderboard),
        NavItem(stringResource(R.string.nav_profile), StoreIcons.profile),
    )

    Box(
        modifier = Modifier.fillMaxSize().background(DesignColors.backgroundDeep),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding(),
            verticalArrangement = Arrangement.Top,
        ) {
            // The brand header appears only on the Home tab with no search and no side page.
            // Library lists hide it, but a game opened from a library list shows it again. A game
            // opened from search gets no header, because `searching` stays true underneath.
            if (!searching && (library == null || stack.isNotEmpty()) && side == null && selected == 0) {
                BrandHeader(
                    brandName = stringResource(R.string.brand_name_en),
                    actions = {
                        if (stack.isNotEmpty()) {
                            // Pops one slug: `"a,b"` becomes `"a"`, and `"a"` becomes the empty
                            // string, which returns to the screen below.
                            HeaderIconButton(StoreIcons.back, stringResource(R.string.header_back), { games = stack.dropLast(1).joinToString(",") })
                        }
                        HeaderIconButton(StoreIcons.search, stringResource(R.string.header_search), { searching = true })
                    },
                )
            }
            // `weight(1f)` gives the content all the height left under the header.
            Box(
                modifier = Modifier.weight(1f).fillMaxSize(),
                contentAlignment = Alignment.TopStart,
            ) {
                // Pushes a slug on top of the stack without deduplication. Opening `a` from `b`
                // from `a` gives `"a,b,a"`, and back walks through all three.
                val openGame: (String) -> Unit = { slug -> games = (stack + slug).joinToString(",") }
                when {
                    // Every non-game branch requires an empty stack, so an opened game covers
                    // side, library and search screens while their state stays set. Popping the
                    // last game reveals them again.
                    side != null && stack.isEmpty() -> {
                        BackHandler { side = null }
                        when (side) {
                            "support" -> SupportScreen(
                                viewModel = supportViewModel(),
                                onBack = { side = null },
                                onReport = {
                                    reportOpening = reportOpening + 1
                                    side = "report"
                                },
                            )
                            "favorites" -> FavoritesScreen(
                                viewModel = favoritesViewModel(favoritesOpening),
                                onBack = { side = null },
                                onOpenGame = openGame,
                                button = { game ->
                                    val install = game.install
                                    if (install != null) {
                                        // Only results that carry an install subject get a button;
                                        // the others render no action.
                                        GameInstallButton(
                                            viewModel = gameInstallViewModel(install),
                                            game = install,
                                            size = InstallButtonSize.Card,
                                            onPermissionGuide = { permissionGuide = true },
                                        )
                                    }
                                },
                            )
                            "report" -> {
                                // Back returns to support.
                                BackHandler { side = "support" }
                                // The report page is reached from support, so both its back
                                // callback and its `BackHandler` return there instead of closing
                                // the side page.
                                ReportScreen(reportViewModel(reportOpening), { side = "support" })
                            }
                            "wallet" -> ComingSoonScreen(
                                kind = ComingSoonKind.Wallet,
                                onHome = { side = null },
                            )
                            "edit" -> {
                                // The edit page receives the current profile snapshot and the
                                // shared profile model, so saved edits can reach the profile tab.
                                EditProfileScreen(
                                    viewModel = editProfileViewModel(profile, profileModel, editOpening),
                                    onBack = { side = null },
                                )
                            }
                            "terms" -> StaticPageScreen(pageViewModel(SidePage.Terms), SidePage.Terms, { side = null })
                            else -> StaticPageScreen(pageViewModel(SidePage.Privacy), SidePage.Privacy, { side = null })
                        }
                    }
                    library != null && stack.isEmpty() -> {
                        BackHandler { library = null }
                        // Library entries carry no install subject of their own. One is built from
                        // the game's id, slug, package and latest version code, with the size the
                        // screen passes in as the last argument.
                        val gameAction: @Composable (LibraryGame, Long) -> Unit = { game, size ->
                            val subject = GameInstallSubject(
                                game.gameId,
                                game.slug,
                                game.packageName,
                                game.latestVersionCode,
                                true,
                                0,
                                size,
                            )
                            GameInstallButton(
                                viewModel = gameInstallViewModel(subject),
                                game = subject,
                                size = InstallButtonSize.Card,
                                onPermissionGuide = { permissionGuide = true },
                            )
                        }
                        // Any library value other than `"downloads"` lands on the installed list,
                        // as `onInstalled` sets `"installed"`.
                        if (library == "downloads") {
                            DownloadsScreen(downloadsViewModel(), { library = null }, openGame, button = gameAction)
                        } else {
                            InstalledScreen(installedViewModel(), { library = null }, openGame, button = gameAction)
                        }
                    }
                    // Search takes its own back handling; `stack.isEmpty()` lets a game opened
                    // from the results cover it.
                    searching && stack.isEmpty() -> {
                        BackHandler { searching = false }
                        SearchScreen(
                            viewModel = searchViewModel(),
                            onBack = { searching = false },
                            onOpenGame = openGame,
                            gameAction = { game ->
                                val install = game.install
                                if (install != null) {
                                    GameInstallButton(
                                        viewModel = gameInstallViewModel(install),
                                        game = install,
                                        size = InstallButtonSize.Card,
                                        onPermissionGuide = { permissionGuide = true },
                                    )
                                }
                            },
                        )
                    }
                    // Only the last slug is composed. Earlier games are rebuilt from their slugs
                    // when the stack pops back to them.
                    stack.isNotEmpty() -> {
                        val slug = stack.last()
                        // Back pops only the top game. The branch underneath reappears when the
                        // stack empties.
                        BackHandler {
                            games = stack.dropLast(1).joinToString(",")
                        }
                        GameScreen(
                            viewModel = gameViewModel(slug),
                            onOpenGame = openGame,
                            onShare = { game -> shareGame(context, game.title, game.shareUrl) },
                            onPlayVideo = { url -> playVideo(context, url) },
                            installButton = { game ->
                                GameInstallButton(
                                    viewModel = gameInstallViewModel(game.toSubject()),
                                    game = game.toSubject(),
                                    onPermissionGuide = { permissionGuide = true },
                                )
                            },
                            reviews = { game ->
                                ReviewsSlot(
                                    slug,
                                    gate,
                                    phone,
                                    reviewLogin,
                                    helpfulLogin,
                                    writeCount,
                                    onWriteCount = { writeCount = it },
                                    onWrite = { writing = it },
                                    onReport = { reporting = it },
                                    game = game,
                                )
                            },
                            // A mark toggled this session wins over the game's reported state.
                            isFavorite = { game -> marks[game.id] ?: game.isFavorite },
                            onToggleFavorite = { game ->
                                toggleFavorite(gate, favoriteLogin, phone, marks, scope, app, game)
                            },
                        )
                    }
                    else -> when (selected) {
                        // Home shows either the feed or one collection, chosen by the saved
                        // `collection` key.
                        0 -> if (collection == null) {
                            HomeScreen(
                                viewModel = homeViewModel(),
                                onOpenGame = openGame,
                                onOpenCollection = { collection = it },
                            )
                        } else {
                            // `collection` is non-null in this branch; it is copied to a local so
                            // the view model call gets a plain `String`.
                            val key = collection!!
                            // Back leaves the collection and returns to the Home feed.
                            BackHandler { collection = null }
                            CollectionScreen(viewModel = collectionViewModel(key), onOpenGame = openGame)
                        }
                        // The placeholder tabs send back to Home by selecting tab 0.
                        1 -> ComingSoonScreen(
                            kind = ComingSoonKind.Challenges,
                            onHome = { selected = 0 },
                        )
                        2 -> {
                            ComingSoonScreen(
                                kind = ComingSoonKind.Leaderboard,
                                onHome = { selected = 0 },
                            )
                        }
                        // Profile actions only set `side` or `library`. The matching branches
                        // above then take over the content area on the next recomposition.
                        3 -> ProfileScreen(
                            brandName = stringResource(R.string.brand_name_en),
                            phone = phone,
                            profile = profile,
                            onEditProfile = {
                                editOpening = editOpening + 1
                                side = "edit"
                            },
                            onLogin = gate::openLogin,
                            onLogout = { logOut(scope, app) },
                            onWallet = { side = "wallet" },
                            onDownloads = { library = "downloads" },
                            onInstalled = { library = "installed" },
                            onFavorites = {
                                favoritesOpening = favoritesOpening + 1
                                side = "favorites"
                            },
                            onSupport = { side = "support" },
                            onPrivacy = { side = "privacy" },
                            onTerms = { side = "terms" },
                        )
                    }
                }
            }
        }
        // Switching tabs drops every page opened on top of the tab.
        BottomNavBar(
            items = tabs,
            selectedIndex = selected,
            onSelect = {
                selected = it
                collection = null
                games = ""
                searching = false
                library = null
                side = null
            },
            modifier = Modifier.align(Alignment.BottomCenter).navigationBarsPadding(),
        )
        // The write overlay comes after the nav bar in the `Box`, so it covers the bar as well.
        // Its `BackHandler`, composed later than the content's, handles back first.
        writing?.let { request ->
            BackHandler { writing = null }
            Box(
                modifier = Modifier.fillMaxSize()
                    .background(DesignColors.backgroundDeep)
                    .statusBarsPadding(),
                contentAlignment = Alignment.TopStart,
            ) {
                // The reviews model for the same slug is looked up so that a finished write can
                // refresh that game's review list through the callback.
                val reviews = reviewsViewModel(request.slug)
                WriteReviewScreen(
                    viewModel = writeReviewViewModel(request, writeCount, { reviews.refresh() }),
                    target = request.target,
                    onBack = { writing = null },
                    onDone = { outcome -> handleWriteOutcome(context, { writing = null }, outcome) },
                )
            }
        }
        // The permission guide can be raised by any install button. Granting hands
        // `openInstallSettings` a callback that closes the guide.
        if (permissionGuide) {
            BackHandler { permissionGuide = false }
            Box(
                modifier = Modifier.fillMaxSize()
                    .background(DesignColors.backgroundDeep)
                    .statusBarsPadding(),
                contentAlignment = Alignment.TopStart,
            ) {
                PermissionGuideScreen(
                    onGranted = { openInstallSettings(context, { permissionGuide = false }) },
                    onBack = { permissionGuide = false },
                )
            }
        }
        // Report-review overlay, raised from the reviews slot with the review's text and request
        // data.
        reporting?.let { request ->
            BackHandler { reporting = null }
            Box(
                modifier = Modifier.fillMaxSize()
                    .background(DesignColors.backgroundDeep)
                    .statusBarsPadding(),
                contentAlignment = Alignment.TopStart,
            ) {
                ReportReviewScreen(
                    viewModel = reportReviewViewModel(request),
                    review = request.text,
                    onBack = { reporting = null },
                    onDone = { reportSent(context, { reporting = null }) },
                )
            }
        }
        // Login is composed after the other overlays, so it covers even an open write or report
        // screen.
        if (gate.open) {
            Box(
                modifier = Modifier.fillMaxSize()
                    .background(DesignColors.backgroundDeep)
                    .statusBarsPadding(),
                contentAlignment = Alignment.TopStart,
            ) {
                // Back handling switches with the page: on the form it closes the gate, on a legal
                // page it only returns to the form.
                if (loginLegal == null) {
                    BackHandler { gate.close() }
                    LoginScreen(
                        viewModel = loginViewModel(),
                        onBack = gate::close,
                        onLoggedIn = gate::loggedIn,
                        onTerms = { loginLegal = "terms" },
                        onPrivacy = { loginLegal = "privacy" },
                    )
                } else {
                    // The legal pages open from the login screen; back returns to it.
                    BackHandler { loginLegal = null }
                    // Any value other than `"terms"` shows the privacy page.
                    val which = if (loginLegal == "terms") SidePage.Terms else SidePage.Privacy
                    StaticPageScreen(pageViewModel(which), which, { loginLegal = null })
                }
            }
        }
        // The login-required sheet is the last child, so it sits above everything, including the
        // login overlay. Its buttons go back to the gate.
        gate.prompt?.let { act ->
            LoginRequiredSheet(
                title = act,
                onLogin = gate::accept,
                onLater = gate::later,
            )
        }
    }
}

/*
 * Creates screen view models inside composables, each from a factory that takes its repositories
 * and controls from the application object. Each view model is scoped to the current owner and
 * reused across recompositions.
 */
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

/*
 * Builds the view models for writing and reporting reviews and for reading and editing the
 * player's profile, each taking its repository from the StoreApp application object. Each helper
 * passes viewModel a remembered initializer, which runs only when no stored instance matches. Keys
 * decide which instance is reused. Saves made in the profile editor are passed back to the profile
 * reader.
 */
@Composable
private fun writeReviewViewModel(
    request: WriteRequest,
    opening: Int,
    onChanged: () -> Unit,
): WriteReviewViewModel {
    // The cast throws if the application object is not a StoreApp.
    val app = LocalContext.current.applicationContext as StoreApp
    // The opening number is part of the key, so each opening gets its own editor.
    return viewModel(
        key = "write-${request.slug}-$opening",
        initializer =
            remember(app, request, onChanged) {
                { WriteReviewViewModel(app.reviewsRepository, request.slug, request.existing, onChanged) }
            },
    )
}

@Composable
private fun reportReviewViewModel(request: ReportRequest): ReportReviewViewModel {
    val app = LocalContext.current.applicationContext as StoreApp
    // Keying by both slug and review id gives each reported review its own model, and reopening
    // the same pair reuses it.
    return viewModel(
        key = "report-${request.slug}-${request.reviewId}",
        initializer = remember(app, request) { { ReportReviewViewModel(app.reviewsRepository, request.slug, request.reviewId) } },
    )
}

/**
 * Reads the player's own profile.
 */
@Composable
private fun profileViewModel(): ProfileViewModel {
    val app = LocalContext.current.applicationContext as StoreApp
    // With no key, one ProfileViewModel is shared per owner.
    return viewModel(
        initializer = remember(app) { { ProfileViewModel(app.profileRepository) } },
    )
}

@Composable
private fun editProfileViewModel(
    initial: PlayerProfile?,
    profileModel: ProfileViewModel,
    opening: Int,
): EditProfileViewModel {
    val context = LocalContext.current
    val app = context.applicationContext as StoreApp
    // Keyed by the opening, so each opening gets a fresh editor and a finished one is not reused.
    return viewModel(
        key = "edit-$opening",
        initializer =
            remember(app, initial, context, profileModel) {
                {
                    // Each preset request reads the whole raw resource into memory, and use closes
                    // the stream afterwards.
                    EditProfileViewModel(
                        source = app.profileRepository,
                        initial = initial,
                        loadPreset = { preset: Int ->
                            AvatarImage(
                                bytes =
                                    context.resources
                                        .openRawResource(avatarPresetResource(preset))
                                        .use { it.readBytes() },
                                mimeType = "image/webp",
                            )
                        },
                        onSaved = profileSetter(profileModel),
                    )
                }
            },
    )
}

/*
 * Composable helpers that each read the StoreApp from the application context and pass its
 * repositories to a view-model factory. viewModel() looks in the current ViewModelStoreOwner, so
 * the initializer runs only when no instance exists yet, and later recompositions get the same
 * object.
 */
// This file holds part of the AppShell declarations: the composable helpers
// that obtain the login, report, static page and search view models.

@Composable
private fun loginViewModel(): LoginViewModel {
    // The cast throws ClassCastException if the application class is not StoreApp.
    val app = LocalContext.current.applicationContext as StoreApp
    // No key is given, so the owner holds at most one LoginViewModel, keyed by its class.
    return viewModel(factory = viewModelFactory { initializer { LoginViewModel(app.authRepository) } })
}

/** Report view model for [opening], backed by the app's content repository; each opening gets its own. */
@Composable
private fun reportViewModel(opening: Int): ReportViewModel {
    val app = LocalContext.current.applicationContext as StoreApp
    return viewModel(key = "problem-$opening", factory = viewModelFactory { initializer { ReportViewModel(app.contentRepository) } })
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

/*
 * Builds feature view models for the composable screens and offers two system-intent helpers for
 * sharing and opening videos. Each view-model helper must run inside composition, because it reads
 * the application from LocalContext. Each one passes a factory whose initializer pulls
 * repositories or installer parts from that application. Keys join a fixed prefix with the slug or
 * game id, so two slugs, or two games, never share an instance within one view-model store.
 */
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
                // named actions argument.
                ReviewsViewModel(app.reviewsRepository, slug, actions = app.reviewsRepository)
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
                // permissionGranted is a lambda, so the permission is re-read on every call
                // rather than fixed when the view model is made.
                GameInstallViewModel(
                    controller = app.gameInstaller,
                    factsReader = app.gameFactsReader,
                    game = game,
                    permissionGranted = { InstallPermission.isGranted(app) },
                )
            }
        },
    )
}

/*
 * Holds the app shell's helper logic: thin accessors over Compose state holders, login-gated
 * favorite, review, helpful and report actions, and handlers that close requests and show toasts.
 * Every gated action calls LoginGate.require with whether a phone number is present, so the action
 * runs only for a signed-in user and otherwise the gate gets a login message. Favorites are
 * flipped at once in a SnapshotStateMap keyed by game id, then reverted if the repository does not
 * save the change. Write and report requests live in nullable state that the outcome handlers
 * reset to null before toasting. View models are built from repositories on the StoreApp
 * application object.
 */
// Favorite toggle behind the login gate: it runs once a phone number is known.
private fun toggleFavorite(
    gate: LoginGate,
    loginForFavorite: String,
    phone: String?,
    favoriteMarks: SnapshotStateMap<String, Boolean>,
    scope: CoroutineScope,
    app: StoreApp,
    game: GameDetailModel,
) {
    // Proceeds only when a phone number exists; otherwise the gate gets loginForFavorite.
    gate.require(phone != null, loginForFavorite) {
        // A local mark, once set, overrides the model's isFavorite, so repeated taps flip from the
        // latest local value: isFavorite true with no mark gives target false, and a second tap
        // reads false and gives true.
        val current = favoriteMarks[game.id] ?: game.isFavorite
        val target = !current
        // Written before the server call so the heart changes immediately rather than after the
        // round trip; toggleFavorite rolls the mark back when the server does not take the change.
        favoriteMarks[game.id] = target
        scope.launch { toggleFavorite(app, game, target, favoriteMarks) }
    }
}

private fun logOut(scope: CoroutineScope, app: StoreApp) {
    // Sign-out runs in the passed scope, so this returns before the session call finishes.
    scope.launch { logoutAction(app) }
}

@Composable
private fun ReviewsSlot(
    slug: String,
    gate: LoginGate,
    phone: String?,
    loginForReview: String,
    loginForHelpful: String,
    writeCount: Int,
    onWriteCount: (Int) -> Unit,
    onWrite: (WriteRequest) -> Unit,
    onReport: (ReportRequest) -> Unit,
    game: GameDetailModel,
) {
    // The reviews model is obtained for this slug and is a remember key of onHelpful, so that
    // callback is rebuilt when the model changes.
    val reviewsModel = reviewsViewModel(slug)
    // Review writes go through the login gate; each opening bumps the write counter.
    val onWriteReview = remember(gate, phone, loginForReview, slug, game, writeCount) {
        { mine: ReviewModel? ->
            gate.require(
                loggedIn = phone != null,
                title = loginForReview,
                action = {
                    onWriteCount(writeCount + 1)
                    onWrite(WriteRequest(
                        slug = slug,
                        target = ReviewTarget(
                            title = game.title,
                            iconUrl = game.icon.url,
                            iconColor = game.icon.placeholderColor,
                        ),
                        existing = mine,
                    ))
                },
            )
        }
    }
    // Helpful/report are also gated.
    val onHelpful = remember(gate, phone, loginForHelpful, reviewsModel) {
        { review: ReviewModel ->
            gate.require(
                loggedIn = phone != null,
                title = loginForHelpful,
                action = { reviewsModel.toggleHelpful(review.id) },
            )
        }
    }
    // Reporting reuses the helpful login message; on success it only records slug, review id and
    // text as a ReportRequest for later handling.
    val onReportReview = remember(gate, phone, loginForHelpful, slug) {
        { review: ReviewModel ->
            gate.require(
                loggedIn = phone != null,
                title = loginForHelpful,
                action = {
                    onReport(ReportRequest(
                        slug = slug,
                        reviewId = review.id,
                        text = review.text,
                    ))
                },
            )
        }
    }
    // The tab receives the three remembered callbacks, so login checks happen here and not inside
    // ReviewsTab.
    ReviewsTab(
        viewModel = reviewsModel,
        onWriteReview = onWriteReview,
        onHelpful = onHelpful,
        onReport = onReportReview,
    )
}

private fun handleWriteOutcome(context: Context, close: () -> Unit, outcome: WriteOutcome) {
    // The request is cleared first, whatever the outcome, so the write UI closes before the toast
    // appears.
    close()
    Toast.makeText(
        context,
        when (outcome) {
            WriteOutcome.Saved -> R.string.review_saved
            WriteOutcome.SavedPending -> R.string.review_saved_pending
            WriteOutcome.Deleted -> R.string.review_deleted
        },
        Toast.LENGTH_SHORT,
    ).show()
}

private fun openInstallSettings(context: Context, close: () -> Unit) {
    // The guide flag is cleared before leaving for system settings, so it is not still set on
    // return.
    close()
    // InstallPermission supplies the intent, which is started with the given context.
    context.startActivity(InstallPermission.settingsIntent(context))
}

private fun reportSent(context: Context, close: () -> Unit) {
    // Clearing reporting ends the report request; the toast then confirms it.
    close()
    Toast.makeText(
        context,
        R.string.review_reported,
        Toast.LENGTH_SHORT,
    ).show()
}

@Composable
private fun homeViewModel(): HomeViewModel {
    // The application context is cast to StoreApp to reach its repositories; this holds only while
    // StoreApp is the app's Application class.
    val app = LocalContext.current.applicationContext as StoreApp
    // The factory's initializer runs only when no HomeViewModel exists yet for the current owner;
    // later calls return the same instance.
    return viewModel(factory = viewModelFactory { initializer { HomeViewModel(app.homeRepository) } })
}
