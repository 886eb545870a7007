/*
 * A WorkManager task that fetches the input URL over HTTP into the phone's save folder. Data
 * streams into a .part file beside the target, which is renamed into place only after the whole
 * body is read, so a failed run leaves nothing under the final name. Progress goes to the static
 * callback as whole percents, each value once; success returns the absolute path as file_path.
 */
package tortenia.com.viidure.work;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tortenia.com.GPCamLib.CamWrapper;

/**
 * Downloads download_url into the phone's save folder, reporting percent progress through
 * callback, and returns the saved file as file_path; a failed download ends FAILED.
 */
public class DownloadWorker extends Worker {

    public interface ProgressCallback {
        void onProgress(int percent);
    }

    /**
     * Static and copied to a local once per chunk, so it can be set or cleared from another thread
     * mid-download; while null, no progress is reported.
     */
    public static ProgressCallback callback;

    public DownloadWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        String url = getInputData().getString("download_url");
        if (url == null) {
            return Result.failure();
        }
        File target = new File(CamWrapper.saveFileToDevicePath, new File(Uri.parse(url).getPath()).getName());
        File partial = new File(target.getPath() + ".part");
        try {
            target.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            // Any status other than 200 fails the work, including 206.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return Result.failure();
            }
            long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[64 * 1024];
                long done = 0;
                int read, lastPercent = -1;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    done += read;
                    // With an unknown length (-1) the percent stays 0; otherwise 96 KiB done of
                    // 192 KiB gives 50.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    ProgressCallback progress = callback;
                    if (percent != lastPercent && progress != null) {
                        lastPercent = percent;
                        progress.onProgress(percent);
                    }
                }
            } finally {
                connection.disconnect();
            }
            // renameTo reports failure by returning false, so it is turned into an IOException to
            // reach the same cleanup that deletes the partial file.
            if (!partial.renameTo(target)) {
                throw new IOException("cannot save " + target);
            }
        } catch (IOException e) {
            Log.e("DownloadWorker", "doWork: " + e);
            partial.delete();
            return Result.failure();
        }
        return Result.success(new Data.Builder().putString("file_path", target.getAbsolutePath()).build());
    }
}
