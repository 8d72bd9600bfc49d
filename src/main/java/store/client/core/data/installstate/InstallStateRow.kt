package store.client.core.data.installstate

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Persisted install status. */
@Entity(tableName = "install_state")
data class InstallStateRow(
    @PrimaryKey val gameId: String,
    val state: String,
    val updatedAt: Long,
)
