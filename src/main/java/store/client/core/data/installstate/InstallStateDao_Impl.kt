/*
 * Implements the install_state queries directly on SQLite statements borrowed from the Room
 * database. Writes go through an upsert adapter that tries an INSERT and falls back to an UPDATE
 * keyed by gameId. Reads prepare a statement, bind gameId, map rows by column name and always
 * close the statement. One-shot reads suspend on a read-only connection, while the observe
 * variants wrap the same reading code in Flows that rerun whenever install_state changes.
 */
package store.client.core.data.installstate

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class InstallStateDao_Impl(
  __db: RoomDatabase,
) : InstallStateDao {
  /**
   * Database whose connections every query borrows through performSuspending or createFlow.
   */
  private val __db: RoomDatabase

  private val __upsertAdapterOfInstallStateRow: EntityUpsertAdapter<InstallStateRow>
  init {
    this.__db = __db
    // The upsert tries the INSERT first and, when that gameId already exists, runs the UPDATE
    // instead. For example, putting (g1, "done", 200) over (g1, "queued", 100) leaves one g1 row
    // holding done and 200.
    this.__upsertAdapterOfInstallStateRow = EntityUpsertAdapter<InstallStateRow>(object : EntityInsertAdapter<InstallStateRow>() {
      // Column order here must match the bind indexes below: 1 gameId, 2 state, 3 updatedAt.
      protected override fun createQuery(): String = "INSERT INTO `install_state` (`gameId`,`state`,`updatedAt`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: InstallStateRow) {
        statement.bindText(1, entity.gameId)
        statement.bindText(2, entity.state)
        statement.bindLong(3, entity.updatedAt)
      }
    }, object : EntityDeleteOrUpdateAdapter<InstallStateRow>() {
      protected override fun createQuery(): String = "UPDATE `install_state` SET `gameId` = ?,`state` = ?,`updatedAt` = ? WHERE `gameId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: InstallStateRow) {
        statement.bindText(1, entity.gameId)
        statement.bindText(2, entity.state)
        statement.bindLong(3, entity.updatedAt)
        // Index 4 fills the WHERE clause, so only the row with the entity's own gameId changes,
        // and setting gameId to that same value leaves the key as it was.
        statement.bindText(4, entity.gameId)
      }
    })
  }

  /**
   * The flags mark this as a write that runs inside a transaction, so the insert-or-update pair
   * completes as one unit.
   */
  public override suspend fun put(row: InstallStateRow): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfInstallStateRow.upsert(_connection, row)
  }

  public override suspend fun get(gameId: String): InstallStateRow? {
    val _sql: String = "SELECT * FROM install_state WHERE gameId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, gameId)
        // Columns are found by name and a missing one throws, so the SELECT * column order does
        // not matter.
        val _columnIndexOfGameId: Int = getColumnIndexOrThrow(_stmt, "gameId")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: InstallStateRow?
        if (_stmt.step()) {
          val _tmpGameId: String
          _tmpGameId = _stmt.getText(_columnIndexOfGameId)
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = InstallStateRow(_tmpGameId,_tmpState,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement even when binding or reading throws.
        _stmt.close()
      }
    }
  }

  public override fun observe(gameId: String): Flow<InstallStateRow?> {
    val _sql: String = "SELECT * FROM install_state WHERE gameId = ?"
    // The Flow reruns this block after each write to install_state and emits the new result, null
    // while the row is absent; the false flag keeps the read outside a transaction.
    return createFlow(__db, false, arrayOf("install_state")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, gameId)
        val _columnIndexOfGameId: Int = getColumnIndexOrThrow(_stmt, "gameId")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: InstallStateRow?
        if (_stmt.step()) {
          val _tmpGameId: String
          _tmpGameId = _stmt.getText(_columnIndexOfGameId)
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = InstallStateRow(_tmpGameId,_tmpState,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun all(): List<InstallStateRow> {
    val _sql: String = "SELECT * FROM install_state"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfGameId: Int = getColumnIndexOrThrow(_stmt, "gameId")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<InstallStateRow> = mutableListOf()
        // Steps until the cursor is exhausted; an empty table yields an empty list, and with no
        // ORDER BY the row order is whatever SQLite returns.
        while (_stmt.step()) {
          val _item: InstallStateRow
          val _tmpGameId: String
          _tmpGameId = _stmt.getText(_columnIndexOfGameId)
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = InstallStateRow(_tmpGameId,_tmpState,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeAll(): Flow<List<InstallStateRow>> {
    val _sql: String = "SELECT * FROM install_state"
    // Same read as all(), emitted again as a whole new list after every change to install_state.
    return createFlow(__db, false, arrayOf("install_state")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfGameId: Int = getColumnIndexOrThrow(_stmt, "gameId")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<InstallStateRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: InstallStateRow
          val _tmpGameId: String
          _tmpGameId = _stmt.getText(_columnIndexOfGameId)
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = InstallStateRow(_tmpGameId,_tmpState,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun remove(gameId: String) {
    val _sql: String = "DELETE FROM install_state WHERE gameId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, gameId)
        // Stepping executes the DELETE; a gameId with no row deletes nothing and raises no error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column maps directly to text or integer storage.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
