/*
 * Room database at schema version 1 holding the single download-record table and handing out its
 * DAO.
 */
package tortenia.com.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import tortenia.com.database.entity.DownloadDataEntityModel;

@Database(entities = {DownloadDataEntityModel.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract DownloadDao downloadDao();
}
