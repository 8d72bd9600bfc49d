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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import store.client.core.data.install.GameInstallSubject
import store.client.core.data.install.toSubject
import store.client.core.data.library.LibraryGame
import store.client.core.designsystem.components.BottomNavBar
import store.client.core.designsystem.components.BrandHeader
import store.client.core.designsystem.components.HeaderIconButton
import store.client.core.designsystem.components.InstallButtonSize
import store.client.core.designsystem.components.NavItem
import store.client.core.designsystem.icons.StoreIcons
import store.client.core.designsystem.tokens.DesignColors
import store.client.feature.collection.CollectionScreen
import store.client.feature.favorites.FavoritesScreen
import store.client.feature.game.GameScreen
import store.client.feature.home.HomeScreen
import store.client.feature.install.GameInstallButton
import store.client.feature.install.PermissionGuideScreen
import store.client.feature.library.DownloadsScreen
import store.client.feature.library.InstalledScreen
import store.client.feature.placeholder.ComingSoonKind
import store.client.feature.placeholder.ComingSoonScreen
import store.client.feature.profile.EditProfileScreen
import store.client.feature.profile.LoginGate
import store.client.feature.profile.LoginScreen
import store.client.feature.profile.LoginRequiredSheet
import store.client.feature.profile.ProfileScreen
import store.client.feature.profile.ReportScreen
import store.client.feature.profile.SidePage
import store.client.feature.profile.StaticPageScreen
import store.client.feature.profile.SupportScreen
import store.client.feature.reviews.ReportReviewScreen
import store.client.feature.reviews.WriteReviewScreen
import store.client.feature.search.SearchScreen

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
                                onReport = { side = "report" },
                            )
                            "favorites" -> FavoritesScreen(
                                viewModel = favoritesViewModel(favoritesOpening),
                                onBack = { side = null },
                                onOpenGame = openGame,
                                gameAction = { game ->
                                    val install = game.install
                                    if (install != null) {
                                        // Only results that carry an install subject get a button;
                                        // the others render no action.
                                        GameInstallButton(
                                            viewModel = gameInstallViewModel(install),
                                            subject = install,
                                            size = InstallButtonSize.Card,
                                            onPermissionsNeeded = { permissionGuide = true },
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
                                ReportScreen(reportViewModel(), { side = "support" })
                            }
                            "wallet" -> ComingSoonScreen(
                                kind = ComingSoonKind.Wallet,
                                onBack = { side = null },
                            )
                            "edit" -> {
                                // The edit page receives the current profile snapshot and the
                                // shared profile model, so saved edits can reach the profile tab.
                                EditProfileScreen(
                                    viewModel = editProfileViewModel(profile, profileModel),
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
                                subject = subject,
                                size = InstallButtonSize.Card,
                                onPermissionsNeeded = { permissionGuide = true },
                            )
                        }
                        // Any library value other than `"downloads"` lands on the installed list,
                        // as `onInstalled` sets `"installed"`.
                        if (library == "downloads") {
                            DownloadsScreen(downloadsViewModel(), { library = null }, openGame, gameAction = gameAction)
                        } else {
                            InstalledScreen(installedViewModel(), { library = null }, openGame, gameAction = gameAction)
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
                                        subject = install,
                                        size = InstallButtonSize.Card,
                                        onPermissionsNeeded = { permissionGuide = true },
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
                            onOpenVideo = { url -> playVideo(context, url) },
                            installButton = { game ->
                                GameInstallButton(
                                    viewModel = gameInstallViewModel(game.toSubject()),
                                    subject = game.toSubject(),
                                    onPermissionsNeeded = { permissionGuide = true },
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
                            onBack = { selected = 0 },
                        )
                        2 -> {
                            ComingSoonScreen(
                                kind = ComingSoonKind.Leaderboard,
                                onBack = { selected = 0 },
                            )
                        }
                        // Profile actions only set `side` or `library`. The matching branches
                        // above then take over the content area on the next recomposition.
                        3 -> ProfileScreen(
                            brandName = stringResource(R.string.brand_name_en),
                            phone = phone,
                            profile = profile,
                            onEditProfile = { side = "edit" },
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
            selected = selected,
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
                        onOpenTerms = { loginLegal = "terms" },
                        onOpenPrivacy = { loginLegal = "privacy" },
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
                action = act,
                onLogin = gate::accept,
                onLater = gate::later,
            )
        }
    }
}
