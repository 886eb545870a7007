/*
 * Room queries for download records: insert-or-replace, the largest uid, all rows, and the rows
 * matching one full file name.
 */
package tortenia.com.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import tortenia.com.database.entity.DownloadDataEntityModel;

@Dao
public interface DownloadDao {
    /** A file downloaded again replaces its earlier record. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DownloadDataEntityModel model);

    /**
     * COALESCE turns the NULL that MAX gives on an empty table into 0, so the first record's next
     * uid is 1.
     */
    @Query("SELECT COALESCE(MAX(uid), 0) FROM DownloadDataEntityModel")
    int maxUid();

    @Query("SELECT * FROM DownloadDataEntityModel")
    List<DownloadDataEntityModel> getAll();

    @Query("SELECT * FROM DownloadDataEntityModel WHERE fullName = :fullName")
    List<DownloadDataEntityModel> getByFullName(String fullName);
}
