package tortenia.com.database;

import android.content.Context;
import android.util.Log;

import androidx.room.Room;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import tortenia.com.CamApplication;
import tortenia.com.database.entity.DownloadDataEntityModel;
import tortenia.com.utils.ThreadPoolUtil;

/**
 * The records of downloaded camera files, read and written off the main thread; each call answers
 * through its callback on a worker thread.
 */
public class DatabaseManager {

    public interface DatabaseCallback {
        void succeed(List<DownloadDataEntityModel> models);

        void failed();
    }

    private static AppDatabase database;
    private static Context databaseContext;

    /** One database per application (a new application, as in tests, opens its own). */
    private static synchronized DownloadDao dao() {
        if (database == null || databaseContext != CamApplication.getInstance()) {
            databaseContext = CamApplication.getInstance();
            database = Room.databaseBuilder(databaseContext, AppDatabase.class, "download.db").build();
        }
        return database.downloadDao();
    }

    private static void run(Callable<List<DownloadDataEntityModel>> work, DatabaseCallback callback) {
        ThreadPoolUtil.getInstance().execute(() -> {
            List<DownloadDataEntityModel> result;
            try {
                result = work.call();
            } catch (Exception e) {
                Log.e("DatabaseManager", "run: " + e);
                callback.failed();
                return;
            }
            callback.succeed(result);
        });
    }

    /** The entity's key is not generated, so a new record takes the next free uid. */
    public static void insert(DownloadDataEntityModel model, DatabaseCallback callback) {
        run(() -> {
            DownloadDao dao = dao();
            synchronized (DatabaseManager.class) {
                model.uid = dao.maxUid() + 1;
                dao.insert(model);
            }
            return Collections.singletonList(model);
        }, callback);
    }

    public static void getAllData(DatabaseCallback callback) {
        run(() -> dao().getAll(), callback);
    }

    public static void getDataByFullName(String fullName, DatabaseCallback callback) {
        run(() -> dao().getByFullName(fullName), callback);
    }
}
