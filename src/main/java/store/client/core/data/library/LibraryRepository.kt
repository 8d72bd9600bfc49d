package store.client.core.data.library

import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import store.client.core.data.updates.CatalogPackage
import store.client.core.data.updates.InstalledGamesSource
import store.client.core.data.updates.UpdateOutcome
import store.client.core.installer.GameFacts
import store.client.core.installer.InstallState
import store.client.core.installer.InstallStateStore

/** Projects a catalog row into the subset the library model needs. */
private fun CatalogPackage.toGame(): LibraryGame =
    LibraryGame(gameId, slug, packageName, title, iconUrl, iconColor, rating, versionCode, versionName)

/*
 * Builds the library screen's data from three inputs: a catalog fetch, the locally installed games
 * and an update check. installedListing joins installed games to catalog entries by game id, then
 * joins them to update results by package name. downloads fetches the catalog again on every
 * emission of the install-state store and keeps only queue-like states. factsFor looks up the
 * installed version of one game. All backend calls come in as caller-supplied lambdas.
 */
/**
 * Library data. Two concerns:
 *
 * - [installedListing]: which catalog games are present on the device, each enriched with its
 *   installed version and (when the update-check call succeeds) any newer version the backend
 *   knows about. Installed games whose id is not in the catalog are dropped.
 * - [downloads]: the live queue (queued, in-flight, paused, failed) derived from [InstallStateStore].
 *
 * Both sides tolerate a failing backend call: a failed update check leaves the installed items
 * without update info, and a failed catalog fetch in [downloads] yields an empty list.
 */
class LibraryRepository(
    private val catalog: suspend () -> List<CatalogPackage>,
    private val installed: InstalledGamesSource,
    private val updates: suspend () -> UpdateOutcome?,
    private val states: InstallStateStore,
) {
    /** Installed games with update info attached; updates first, then by title. */
    suspend fun installedListing(): InstalledListing {
        // Only the update check below is guarded, so a failure in the catalog or installed-games
        // call propagates to the caller.
        val catalogPackages = catalog()
        val byId = catalogPackages.associateBy { it.gameId }
        val local = installed.installedCatalogGames()

        val updateResult: UpdateOutcome? =
            try {
                updates()
            } catch (ce: CancellationException) {
                throw ce
            } catch (e: Exception) {
                null
            }
        // A failed check leaves this map empty, so no item gets update info.
        val updatesByPackage =
            updateResult?.updates?.associateBy { it.packageName } ?: emptyMap()

        val items =
            local.mapNotNull { game ->
                val entry = byId[game.gameId] ?: return@mapNotNull null
                val update = updatesByPackage[game.packageName]
                // installedElsewhere can be true only when the check succeeded and listed this
                // package.
                InstalledItem(
                    game = entry.toGame(),
                    installedVersionName = game.versionName,
                    installedVersionCode = game.versionCode,
                    update =
                        update?.let { UpdateInfo(it.versionName, it.versionCode.toLong(), it.sizeBytes.toLong()) },
                    installedElsewhere =
                        updateResult != null &&
                            updateResult.certMismatch.contains(game.packageName),
                )
            }

        // false sorts before true, so items with an update come first. For example, B with an
        // update and A without sort as B, A, and ties are broken by title. updatesChecked is
        // true when the check returned, and also when nothing is installed even if the check
        // failed.
        return InstalledListing(
            items = items.sortedWith(compareBy({ it.update == null }, { it.game.title })),
            updatesChecked = updateResult != null || local.isEmpty(),
        )
    }

    /** The live download queue, ordered downloading, paused, queued, then failed. */
    fun downloads(): Flow<List<DownloadItem>> =
        states.observeAll().map { all ->
            val byId = runCatching { catalog() }.getOrDefault(emptyList()).associateBy { it.gameId }
            // A state whose id is missing from the catalog is dropped, so a failed catalog fetch
            // yields an empty list.
            all.entries
                .mapNotNull { (id, state) ->
                    if (!isDownload(state)) return@mapNotNull null
                    byId[id]?.let { DownloadItem(it.toGame(), state) }
                }
                .sortedWith(compareBy({ rank(it.state) }))
        }

    /** Install facts for one library game. */
    suspend fun factsFor(game: LibraryGame): GameFacts {
        // installedVersionCode is null when the game is not found among installed games;
        // compatible is always true.
        val local = installed.installedCatalogGames().find { it.gameId == game.gameId }
        return GameFacts(
            compatible = true,
            latestVersionCode = game.latestVersionCode,
            installedVersionCode = local?.versionCode,
        )
    }

    private fun isDownload(state: InstallState): Boolean =
        state is InstallState.Queued ||
            state is InstallState.Downloading ||
            state is InstallState.Paused ||
            state is InstallState.Failed

    /**
     * Failed falls to the else branch (3); the stable sort keeps entries of equal rank in map
     * order.
     */
    private fun rank(state: InstallState): Int =
        when (state) {
            is InstallState.Downloading -> 0
            is InstallState.Paused -> 1
            is InstallState.Queued -> 2
            else -> 3
        }
}
