/*
 * Stores install states by game id, with one-shot reads, writes and removals plus flows for
 * watching one game or every game. The default observeAll emits a single snapshot and then
 * completes.
 */
package store.client.core.installer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

interface InstallStateStore {
    /** Current persisted states for every game that has one. */
    suspend fun all(): Map<String, InstallState>

    fun observe(gameId: String): Flow<InstallState?>

    /**
     * View of the whole map. Default: a one-shot [all] snapshot.
     */
    fun observeAll(): Flow<Map<String, InstallState>> = flow { emit(all()) }

    suspend fun get(gameId: String): InstallState?

    suspend fun put(gameId: String, state: InstallState)

    suspend fun remove(gameId: String)
}
