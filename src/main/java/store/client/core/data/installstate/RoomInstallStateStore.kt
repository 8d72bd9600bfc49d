/*
 * Adapts a Room DAO to the InstallStateStore interface, converting rows to and from InstallState
 * through InstallStateCodec. Writes stamp each row with the injected clock, and every read path,
 * including the flows, treats a state that decodes to null as absent.
 */
package store.client.core.data.installstate

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import store.client.core.installer.InstallState
import store.client.core.installer.InstallStateCodec
import store.client.core.installer.InstallStateStore

/**
 * Room-backed install-state store. Each state is stored encoded by [InstallStateCodec]; [clock] stamps every
 * written row. Rows whose state fails to decode are skipped.
 */
class RoomInstallStateStore(
    private val dao: InstallStateDao,
    private val clock: () -> Long = System::currentTimeMillis,
) : InstallStateStore {

    /**
     * Returns null both when no row exists and when the stored state fails to decode, so callers
     * cannot tell the two apart.
     */
    override suspend fun get(gameId: String): InstallState? = dao.get(gameId)?.let { InstallStateCodec.decode(it.state) }

    override suspend fun put(gameId: String, state: InstallState) {
        dao.put(InstallStateRow(gameId, InstallStateCodec.encode(state), clock()))
    }

    override suspend fun remove(gameId: String) = dao.remove(gameId)

    override suspend fun all(): Map<String, InstallState> =
        dao.all().mapNotNull { row -> InstallStateCodec.decode(row.state)?.let { row.gameId to it } }.toMap()

    override fun observe(gameId: String): Flow<InstallState?> =
        dao.observe(gameId).map { row -> row?.let { InstallStateCodec.decode(it.state) } }

    /**
     * Each emission re-decodes every row, so a row that fails to decode is left out of the map
     * rather than failing the flow.
     */
    override fun observeAll(): Flow<Map<String, InstallState>> = dao.observeAll()
        .map { rows -> rows.mapNotNull { row -> InstallStateCodec.decode(row.state)?.let { row.gameId to it } }.toMap() }
}
