/*
 * Builds the app's object graph by hand as lazily initialized properties on the Application, so
 * each repository, the game install pipeline, self-update and telemetry are created on first
 * access and then shared for the life of the process. Most clients receive the function reference
 * deviceHeaders rather than a value, so headers are rebuilt on every call. Install, library and
 * update code meet at the single Room-backed installStates store and the one FileDownloader.
 * onCreate touches gameInstaller so the install pipeline exists at startup and the download
 * service can watch its running state, then schedules the periodic update and telemetry work.
 */
package store.client.app

import android.app.Application
import android.content.Intent
import android.os.Build
import android.os.StatFs
import androidx.room.Room
import androidx.work.Configuration
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import store.client.app.auth.EncryptedSessionStore
import store.client.app.home.FileHomeCache
import store.client.app.install.DownloadService
import store.client.app.selfupdate.SelfUpdateStorage
import store.client.app.telemetry.TelemetryScheduler
import store.client.app.updates.NotificationChannels
import store.client.app.updates.PrefsCatalogPackagesCache
import store.client.app.updates.UpdateScheduler
import store.client.core.data.auth.AuthRepository
import store.client.core.data.auth.GeneratedAuthApi
import store.client.core.data.content.ContentRepository
import store.client.core.data.content.GeneratedContentApi
import store.client.core.data.favorites.FavoritesRepository
import store.client.core.data.favorites.GeneratedFavoritesApi
import store.client.core.data.game.GameRepository
import store.client.core.data.game.GeneratedGameApi
import store.client.core.data.home.CollectionRepository
import store.client.core.data.home.GeneratedHomeApi
import store.client.core.data.home.HomeRepository
import store.client.core.data.install.GameFactsReader
import store.client.core.data.install.GameInstallController
import store.client.core.data.install.GameInstaller
import store.client.core.data.install.GeneratedDownloadPlanApi
import store.client.core.data.install.PlanFile
import store.client.core.data.installstate.RoomInstallStateStore
import store.client.core.data.installstate.StoreDatabase
import store.client.core.data.library.LibraryGame
import store.client.core.data.library.LibraryRepository
import store.client.core.data.profile.GeneratedProfileApi
import store.client.core.data.profile.ProfileRepository
import store.client.core.data.reviews.GeneratedReviewsApi
import store.client.core.data.reviews.ReviewsRepository
import store.client.core.data.search.GeneratedSearchApi
import store.client.core.data.search.RecentSearches
import store.client.core.data.search.SearchRepository
import store.client.core.data.selfupdate.ApkDownloader
import store.client.core.data.selfupdate.GatewayApkInstaller
import store.client.core.data.selfupdate.GeneratedStoreReleaseApi
import store.client.core.data.selfupdate.SelfInstaller
import store.client.core.data.selfupdate.SelfUpdateChecker
import store.client.core.data.selfupdate.SelfUpdateController
import store.client.core.data.updates.CatalogInstalledGames
import store.client.core.data.updates.CatalogPackageList
import store.client.core.data.updates.DeviceHeaders
import store.client.core.data.updates.DownloadUpdateApi
import store.client.core.data.updates.GeneratedCatalogPackagesApi
import store.client.core.data.updates.PackageManagerLocalPackages
import store.client.core.data.updates.UpdateChecker
import store.client.core.downloader.DownloadRequest
import store.client.core.downloader.DownloadState
import store.client.core.downloader.FileDownloader
import store.client.core.installer.ApkVerifier
import store.client.core.installer.GameFacts
import store.client.core.installer.InstallPermission
import store.client.core.installer.PackageInstallerGateway
import store.client.core.installer.PackageManagerApkInspector
import store.client.core.network.AvatarUpload
import store.client.core.network.BearerSlot
import store.client.core.network.analyticsApi
import store.client.core.network.authApi
import store.client.core.network.catalogApi
import store.client.core.network.configApi
import store.client.core.network.downloadApi
import store.client.core.network.profileApi
import store.client.core.network.reviewsApi
import store.client.core.telemetry.DeviceInfo
import store.client.core.telemetry.EventDraft
import store.client.core.telemetry.FileEventStore
import store.client.core.telemetry.NetworkEventSink
import store.client.core.telemetry.Telemetry
import store.client.feature.library.DownloadControls

/**
 * Application entry — the single composition root. It constructs the whole graph (no DI framework),
 * lazily, and exposes the finished instances to the rest of the app.
 */
class StoreApp : Application(), Configuration.Provider {

    /**
     * WorkManager initializes on demand with its default configuration, so the update and telemetry
     * work can be scheduled from onCreate also where the startup provider has not run.
     */
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    /**
     * Each slot is handed both to the API builder that reads the bearer and to the generated
     * client wrapper, so the same instance links the side that sets the token with the side that
     * sends it; reviews and game details each get their own slot.
     */
    private val reviewsBearer = BearerSlot()
    private val gameBearer = BearerSlot()

    /** The Room database, built once, lazily. */
    val database: StoreDatabase by lazy { Room.databaseBuilder(this, StoreDatabase::class.java, "store.db").build() }

    /** Install state persisted in Room, shared by UI, the installer, and the updater. */
    val installStates: RoomInstallStateStore by lazy { RoomInstallStateStore(database.installStates()) }

    /** The catalog as installable targets, cached in preferences. */
    val catalogPackages: CatalogPackageList by lazy {
        // headers is a function reference, so the catalog list gets fresh device headers,
        // including the persisted install id, on every request instead of a snapshot taken at
        // construction.
        CatalogPackageList(api = GeneratedCatalogPackagesApi(catalogApi(apiBase)), device = ::deviceHeaders, cache = PrefsCatalogPackagesCache(this))
    }

    /** The Home view, with [FileHomeCache] as its file cache. */
    val homeRepository: HomeRepository by lazy {
        HomeRepository(api = GeneratedHomeApi(catalogApi(apiBase)), cache = FileHomeCache(this), device = ::deviceHeaders)
    }

    /** Reads game facts from the locally installed packages. */
    val gameFactsReader: GameFactsReader by lazy { GameFactsReader(PackageManagerLocalPackages(this)) }

    /** Reviews over the generated client; its bearer is the managed slot the reviews API reads. */
    val reviewsRepository: ReviewsRepository by lazy {
        // authRepository is itself lazy, so the first access to reviewsRepository also builds the
        // auth session layer and its encrypted store.
        ReviewsRepository(
            api = GeneratedReviewsApi(reviewsApi(apiBase, bearerToken = reviewsBearer), reviewsBearer),
            device = ::deviceHeaders,
            auth = authRepository,
        )
    }

    /** The game detail over the catalog API; its bearer is the managed slot the catalog API reads. */
    val gameRepository: GameRepository by lazy {
        // gameBearer is separate from reviewsBearer, so a token placed in one slot is never seen
        // by the other client.
        GameRepository(
            api = GeneratedGameApi(catalogApi(apiBase, bearerToken = gameBearer), gameBearer),
            device = ::deviceHeaders,
            auth = authRepository,
        )
    }

    /** The favorites, authorized through the auth session. */
    val favoritesRepository: FavoritesRepository by lazy {
        // Favorites, profile, reviews and game details all receive this same authRepository
        // instance and so share one signed-in session.
        FavoritesRepository(api = GeneratedFavoritesApi(profileApi(apiBase)), auth = authRepository, device = ::deviceHeaders)
    }

    /** The Search feature and its recent-query store. */
    val searchRepository: SearchRepository by lazy { SearchRepository(api = GeneratedSearchApi(catalogApi(apiBase)), device = ::deviceHeaders) }
    /**
     * Recent queries are kept in preferences through PrefsRecentSearchStore and do not depend on
     * the search API.
     */
    val recentSearches: RecentSearches by lazy { RecentSearches(PrefsRecentSearchStore(this)) }

    /** The remote content over the config API. */
    val contentRepository: ContentRepository by lazy { ContentRepository(api = GeneratedContentApi(configApi(apiBase)), device = ::deviceHeaders) }

    /** The auth session layer, backed by an encrypted session store. */
    val authRepository: AuthRepository by lazy {
        AuthRepository(api = GeneratedAuthApi(authApi(apiBase)), device = ::deviceHeaders, store = EncryptedSessionStore(this))
    }

    /** The signed-in profile + avatar upload. */
    val profileRepository: ProfileRepository by lazy {
        // The avatar upload receives the base URL directly instead of a client built by
        // profileApi.
        ProfileRepository(api = GeneratedProfileApi(profileApi(apiBase), AvatarUpload(apiBase)), auth = authRepository, device = ::deviceHeaders)
    }

    /** The Collection view over the home API. */
    val collectionRepository: CollectionRepository by lazy {
        // Builds its own GeneratedHomeApi over a new catalogApi call rather than reusing the one
        // inside homeRepository.
        CollectionRepository(api = GeneratedHomeApi(catalogApi(apiBase)), device = ::deviceHeaders)
    }

    // ---- gameplay install pipeline (lazy) ----

    private val downloader: FileDownloader by lazy {
        // Downloads land in cacheDir/downloads. Free space is passed as a lambda, so StatFs
        // measures it each time the downloader asks, not once at startup. Game installs and
        // self-update both go through this one instance.
        FileDownloader(OkHttpClient(), File(cacheDir, "downloads"), { StatFs(cacheDir.path).availableBytes })
    }

    val gameInstaller: GameInstallController by lazy {
        // Must be the same directory the FileDownloader writes to, or cachedFile would never find
        // a finished download to reuse.
        val dir = File(cacheDir, "downloads")
        // The controller gets its own SupervisorJob scope on Dispatchers.Default, so one failed
        // install coroutine does not cancel the others running in that scope.
        GameInstallController(
            installer = GameInstaller(
                plans = GeneratedDownloadPlanApi(downloadApi(apiBase), ::deviceHeaders),
                downloader = object : ApkDownloader {
                    // Adapter that forwards to the shared private downloader so the core installer
                    // only sees the ApkDownloader interface.
                    override suspend fun download(request: DownloadRequest, onState: (DownloadState) -> Unit): DownloadState =
                        downloader.download(request, onState)
                },
                verifier = ApkVerifier(PackageManagerApkInspector(this)),
                installer = GatewayApkInstaller(PackageInstallerGateway(this)),
                states = installStates,
                installPermissionGranted = { InstallPermission.isGranted(this) },
                // Reuses an already downloaded file only if its size and sha256 match the plan.
                completed = { file: PlanFile ->
                    val local = File(dir, file.fileName)
                    if (local.isFile && local.length() == file.sizeBytes &&
                        ApkVerifier.sha256(local).equals(file.sha256, ignoreCase = true)
                    ) local else null
                },
                track = ::track,
            ),
            states = installStates,
            scope = CoroutineScope(SupervisorJob() + Dispatchers.Default),
        )
    }

    /**
     * The single storage instance acts as both the manifest cache and the dismiss record for the
     * self-update checker.
     */
    private val selfUpdateStorage: SelfUpdateStorage by lazy { SelfUpdateStorage(this) }
    /**
     * Joins the cached catalog list with packages actually present on the device;
     * libraryRepository and updateChecker share this instance.
     */
    private val installedGames: CatalogInstalledGames by lazy { CatalogInstalledGames(catalogPackages, PackageManagerLocalPackages(this)) }

    /** The Library feature deps: the catalog list, the catalog∩installed view (the same join as
     *  [installedGames]), the update check, and the install states. */
    val libraryRepository: LibraryRepository by lazy {
        // catalog and updates are lambdas, so catalogPackages.get() and updateChecker.check() run
        // on each request, and updateChecker is only built when the Library first asks for
        // updates.
        LibraryRepository(
            catalog = { catalogPackages.get() },
            installed = installedGames,
            updates = { updateChecker.check() },
            states = installStates,
        )
    }

    /**
     * The process's install pipeline, exposed to the Library screen as [DownloadControls].
     * `start` installs the exact target the UI pressed against (`LibraryGame.toTarget(versionCode)`).
     */
    val libraryControls: DownloadControls by lazy {
        object : DownloadControls {
            override fun start(game: LibraryGame, versionCode: Long, facts: GameFacts) {
                // Pins the install to the version code the user pressed against, so a catalog
                // refresh in the meantime does not change what gets installed.
                val target = game.toTarget(versionCode)
                // The pipeline hands back an Intent to show. Because startActivity is called on
                // the Application rather than an Activity, FLAG_ACTIVITY_NEW_TASK is added, as
                // Android requires when starting an activity from a non-Activity context.
                gameInstaller.start(target, facts) { intent -> startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
            }
            /**
             * Cancel is keyed by game id and facts only; no target or version code is needed.
             */
            override fun cancel(gameId: String, facts: GameFacts) { gameInstaller.cancel(gameId, facts) }
        }
    }

    /** The update check over the download API, limited to catalog games that are installed. */
    val updateChecker: UpdateChecker by lazy {
        // Receives installStates as well as the installed-games join, so the check can see what
        // the install pipeline has recorded.
        UpdateChecker(
            api = DownloadUpdateApi(downloadApi(apiBase)),
            installed = installedGames,
            device = ::deviceHeaders,
            states = installStates,
        )
    }

    /** The self-update wiring: the release manifest checker fronted by the cache+dismiss storage;
     *  the download rides the shared [downloader]; verification+install are the core seams. */
    val selfUpdate: SelfUpdateController by lazy {
        // The release manifest is fetched over the same download API base as game downloads and
        // update checks.
        val manifestApi = GeneratedStoreReleaseApi(downloadApi(apiBase))
        // currentVersionCode returns an Int, widened here to the Long the checker compares
        // against.
        val checker = SelfUpdateChecker(
            api = manifestApi,
            device = ::deviceHeaders,
            currentVersion = { currentVersionCode().toLong() },
            cache = selfUpdateStorage,
            dismissed = selfUpdateStorage,
        )
        // Uses the shared FileDownloader, so the self-update APK is written to the same cache
        // downloads directory as game APKs. packageName is passed as ownPackageId.
        val selfInstaller = SelfInstaller(
            downloader = object : ApkDownloader {
                override suspend fun download(request: DownloadRequest, onState: (DownloadState) -> Unit): DownloadState =
                    downloader.download(request, onState)
            },
            verifier = ApkVerifier(PackageManagerApkInspector(this)),
            installer = GatewayApkInstaller(PackageInstallerGateway(this)),
            ownPackage = packageName,
            installPermissionGranted = { InstallPermission.isGranted(this) },
        )
        // Main.immediate makes the controller's coroutines run on the main thread and start
        // without a redispatch when they are launched from it already.
        SelfUpdateController(checker, selfInstaller, CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate))
    }

    /** The telemetry layer: a file buffer + network sink, with the install id from [deviceHeaders]. */
    val telemetry: Telemetry by lazy {
        // Events are buffered in telemetry/events.jsonl under filesDir, which persists, unlike
        // cacheDir. versionCode, densityDpi and installId are lambdas read at send time, while
        // sdkInt and the ABI list are fixed when telemetry is built.
        Telemetry(
            fileStore = FileEventStore(File(filesDir, "telemetry/events.jsonl")),
            sink = NetworkEventSink(
                api = analyticsApi(apiBase),
                storeVersion = { currentVersionCode() },
                androidApi = Build.VERSION.SDK_INT,
                abis = Build.SUPPORTED_ABIS.joinToString(","),
                screenDensity = { resources.displayMetrics.densityDpi },
                installId = { deviceHeaders().installId },
            ),
            facts = {
                DeviceInfo(
                    model = Build.MODEL,
                    manufacturer = Build.MANUFACTURER,
                    apiLevel = Build.VERSION.SDK_INT,
                    abis = Build.SUPPORTED_ABIS.toList(),
                    storeVersionCode = currentVersionCode(),
                )
            },
        )
    }

    /**
     * Fire-and-forget telemetry emit. Non-suspend, so safe from any callback; the suspend
     * [Telemetry.track] runs on [appScope] and any failure is swallowed.
     */
    fun track(draft: EventDraft) {
        // The first emit builds the telemetry graph lazily. runCatching keeps a thrown error
        // inside the coroutine, so it is never reported as an uncaught exception from appScope.
        appScope.launch { runCatching { telemetry.track(draft) } }
    }

    /**
     * Created with the instance, unlike the lazy properties. SupervisorJob lets later emits run
     * after one fails, and IO suits the file and network work telemetry does.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        // Channels are created first, before any scheduled work or download service can post a
        // notification.
        NotificationChannels.create(this)
        // Reading gameInstaller.running here forces the whole install pipeline, including Room and
        // the downloader, to be built at startup.
        DownloadService.keepAliveWhileRunning(this, gameInstaller.running)
        UpdateScheduler.schedulePeriodic(this)
        TelemetryScheduler.schedulePeriodic(this)
    }

    /** The install id — generated once, persisted, then stable. Synchronized, so threads that
     *  build headers at the same time on first launch all get the one id that is stored. */
    @Synchronized
    private fun installId(): UUID {
        // Private preferences file "store", key "install_id".
        val prefs = getSharedPreferences("store", MODE_PRIVATE)
        val existing = prefs.getString("install_id", null)
        // A stored id is reused. Example: the first call stores a new UUID, and every later call
        // parses that same string back into an equal UUID.
        if (existing != null) {
            return UUID.fromString(existing)
        }
        val fresh = UUID.randomUUID()
        // apply writes to disk in the background, so the new id is returned at once. deviceHeaders
        // calls this on every request, so the id stays stable.
        prefs.edit().putString("install_id", fresh.toString()).apply()
        return fresh
    }

    /** The headers every request carries: versionCode (PackageManager), API level, ABIs,
     *  density, and the persisted install id. */
    private fun deviceHeaders(): DeviceHeaders = DeviceHeaders(
        storeVersion = currentVersionCode(),
        androidApi = Build.VERSION.SDK_INT,
        abis = Build.SUPPORTED_ABIS.joinToString(","),
        screenDensity = resources.displayMetrics.densityDpi,
        installId = installId(),
    )

    /**
     * A getter, so the value is re-evaluated on each access; every API builder above takes its
     * base URL from here. The system property `store.api.base` points it at another backend.
     */
    private val apiBase: String get() = System.getProperty("store.api.base") ?: "https://api.store.example"

    /** Read from the installed package. */
    private fun currentVersionCode(): Int = packageManager.getPackageInfo(packageName, 0).versionCode
}
