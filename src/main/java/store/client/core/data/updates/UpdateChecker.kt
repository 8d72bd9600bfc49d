/*
 * Fetches backend update and certificate data for installed catalog games and turns it into stored
 * install states. check sends one request listing every game, indexes the response by package
 * name, then reduces each game from its stored state and writes back only changed or missing
 * states.
 */
package store.client.core.data.updates

import store.client.core.installer.GameFacts
import store.client.core.installer.InstallEventIn
import store.client.core.installer.InstallState
import store.client.core.installer.InstallStateMachine
import store.client.core.installer.InstallStateStore
import store.client.core.network.api.models.InstalledGame
import store.client.core.network.api.models.UpdateCheckRequest

/**
 * Reports installed games to the backend, then reduces each game's [GameFacts] through the install state machine
 * and stores the result. device supplies the headers for the request.
 */
class UpdateChecker internal constructor(
    private val api: UpdateApi,
    private val installed: InstalledGamesSource,
    private val device: () -> DeviceHeaders,
    private val states: InstallStateStore,
) {
    /** Reports installed games, then reduces each one's facts into the state store. Null when nothing is installed. */
    suspend fun check(): UpdateOutcome? {
        val games = installed.installedCatalogGames()
        if (games.isEmpty()) return null
        // Headers are built only after the empty check, so nothing is requested when no game is
        // installed.
        val headers = device()
        val request = UpdateCheckRequest(games.map { InstalledGame(it.packageName, it.versionCode.toInt(), it.certFingerprint) })
        val resp = api.check(headers, request)
        // If the backend lists a package twice, associateBy keeps the last entry.
        val updateByPkg = resp.updates.associateBy { it.packageName }
        val mismatched = resp.certMismatch.toSet()

        for (game in games) {
            // A game with no listed update reports its own version as the backend version;
            // installed 12 gives backend 12.
            val facts = GameFacts(
                compatible = true,
                latestVersionCode = updateByPkg[game.packageName]?.versionCode?.toLong() ?: game.versionCode,
                installedVersionCode = game.versionCode,
                installedCertMatches = game.packageName !in mismatched,
            )
            // A game with no stored state is reduced as if it were not installed.
            val current = states.get(game.gameId) ?: InstallState.NotInstalled
            val next = InstallStateMachine.reduce(current, InstallEventIn.FactsChanged(facts), facts)
            when {
                next != current -> states.put(game.gameId, next)
                // No change: store the state only if this game has none yet; an existing row is never overwritten.
                states.get(game.gameId) == null -> states.put(game.gameId, next)
                else -> Unit
            }
        }
        return UpdateOutcome(resp.updates, mismatched)
    }
}
