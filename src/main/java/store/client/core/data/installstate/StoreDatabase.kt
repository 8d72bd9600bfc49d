/*
 * Declares the Room database holding install-state rows at schema version 1 and exposes their DAO.
 */
package store.client.core.data.installstate

import androidx.room.Database
import androidx.room.RoomDatabase

/** The client's local Room database. */
@Database(entities = [InstallStateRow::class], version = 1, exportSchema = true)
abstract class StoreDatabase : RoomDatabase() {
    abstract fun installStates(): InstallStateDao
}
