/*
 * Manages the on-device SQLite schema that stores install state, using Room. The open delegate
 * creates the single install_state table and records the identity hash. It also checks the live
 * table against the expected columns and starts invalidation tracking each time the database
 * opens. The tracker, table clearing and DAO accessor each name install_state separately, so a new
 * table must be added to all of them. One DAO instance is created lazily and shared.
 */
package store.client.core.data.installstate

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.Lazy
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName", "RedundantVisibilityModifier")
public class StoreDatabase_Impl : StoreDatabase() {
  /**
   * Built on the first call to installStates and reused after that. It receives this database so
   * its queries run on this database's connections.
   */
  private val _installStateDao: Lazy<InstallStateDao> = lazy {
    InstallStateDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The schema version is 1. The first hash is also written into room_master_table below, and a
    // stored hash that differs on open signals a schema change without a version bump.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "34aeab9bbdf6da0bf6e5ba7907f9cf35", "703bc4068a2a9eeefd1ca78f8bf81458") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // gameId is the primary key, so there is at most one row per game, and every column
        // rejects null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `install_state` (`gameId` TEXT NOT NULL, `state` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`gameId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id keeps a single row, so running table creation again
        // rewrites the hash instead of adding a duplicate.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '34aeab9bbdf6da0bf6e5ba7907f9cf35')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `install_state`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Must run on every open, or observers of install_state would never be told about changes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Runs before any migration step, so stale FTS triggers cannot fire while tables are being
        // rewritten.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsInstallState: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The arguments are name, SQL type, not-null, primary-key position (1 for gameId, 0 for
        // the other columns), default value and origin.
        _columnsInstallState.put("gameId", TableInfo.Column("gameId", "TEXT", true, 1, null, 1))
        _columnsInstallState.put("state", TableInfo.Column("state", "TEXT", true, 0, null, 1))
        _columnsInstallState.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysInstallState: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesInstallState: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoInstallState: TableInfo = TableInfo("install_state", _columnsInstallState, _foreignKeysInstallState, _indicesInstallState)
        // Reads the columns, foreign keys and indices of the table as it actually exists on this
        // connection.
        val _existingInstallState: TableInfo = read(connection, "install_state")
        // Any difference fails validation, such as updatedAt stored as TEXT or gameId no longer
        // being the key. The message then shows both the expected and the found description.
        if (!_infoInstallState.equals(_existingInstallState)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |install_state(store.client.core.data.installstate.InstallStateRow).
              | Expected:
              |""".trimMargin() + _infoInstallState + """
              |
              | Found:
              |""".trimMargin() + _existingInstallState)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Only install_state is observed, with no shadow or view tables mapped to it.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "install_state")
  }

  public override fun clearAllTables() {
    // Deletes all install_state rows. false is passed because the table declares no foreign keys.
    super.performClear(false, "install_state")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Registers the DAO's required converters so the builder can check that each one was supplied.
    _typeConvertersMap.put(InstallStateDao::class, InstallStateDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Empty because no auto-migrations are declared, so schema changes after version 1 need
   * Migration objects given to the builder.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Every call returns the same lazily created DAO.
   */
  public override fun installStates(): InstallStateDao = _installStateDao.value
}
