/*
 * Room queries over install_state keyed by gameId: upsert, one-row and all-row reads, Flow
 * versions of both that re-query when the table changes, and delete by id.
 */
package store.client.core.data.installstate

import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

interface InstallStateDao {

    /**
     * Inserts the row, or updates the one sharing its gameId.
     */
    @Upsert
    suspend fun put(row: InstallStateRow)

    @Query("SELECT * FROM install_state WHERE gameId = :gameId")
    suspend fun get(gameId: String): InstallStateRow?

    /** Reactive single row. */
    @Query("SELECT * FROM install_state WHERE gameId = :gameId")
    fun observe(gameId: String): Flow<InstallStateRow?>

    @Query("SELECT * FROM install_state")
    suspend fun all(): List<InstallStateRow>

    @Query("SELECT * FROM install_state")
    fun observeAll(): Flow<List<InstallStateRow>>

    @Query("DELETE FROM install_state WHERE gameId = :gameId")
    suspend fun remove(gameId: String)
}
