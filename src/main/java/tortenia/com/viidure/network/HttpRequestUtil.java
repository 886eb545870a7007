package tortenia.com.viidure.network;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import tortenia.com.utils.ThreadPoolUtil;

/**
 * Every command URL of the L9 camera in one place, and the request that runs them off the main
 * thread. The camera answers {"result": <int>, "info": <object>}.
 */
public class HttpRequestUtil {
    private static final String TAG = "czcy-HttpRequestUtil";
    private static final int TIMEOUT_MS = 5000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface RequestCallBack<T> {
        void success(T model);

        void succeedButStatusNotZero(int status);

        void failed(String e);
    }

    public static String getMediaInfo(String base) {
        return base + "/getmediainfo";
    }

    public static String getProductInfo(String base) {
        return base + "/getproductinfo";
    }

    public static String getDeviceInfo(String base) {
        return base + "/getdeviceattr";
    }

    public static String getSdInfo(String base) {
        return base + "/getsdinfo";
    }

    public static String getBatteryInfo(String base) {
        return base + "/getbatteryinfo";
    }

    /** page: record, playback or setting; enter true to enter it, false to leave. */
    public static String setPage(String base, String page, boolean enter) {
        return base + "/app/" + page + "?action=" + (enter ? "enter" : "exit");
    }

    public static String getParamItems(String base) {
        return base + "/getparamitems";
    }

    /** name "all" gives every setting's value. */
    public static String getParamValue(String base, String name) {
        return base + "/getparamvalue?param=" + Uri.encode(name);
    }

    public static String setParamValue(String base, String name, int value) {
        return base + "/setparamvalue?param=" + Uri.encode(name) + "&value=" + value;
    }

    /** cmd: snapshot, record, mode, switchcam, format or reset; value where the command takes one. */
    public static String exec(String base, String cmd, int value) {
        return base + "/exec?cmd=" + cmd + "&value=" + value;
    }

    public static String getRecDuration(String base) {
        return base + "/getrecduration";
    }

    /** field: wifissid or wifipwd. */
    public static String setWifi(String base, String field, String value) {
        return base + "/setwifi?" + Uri.encode(field) + "=" + Uri.encode(value);
    }

    /** Files of a folder from position start to end, both included. */
    public static String getFileList(String base, String folder, int start, int end) {
        return base + "/getfilelist?folder=" + Uri.encode(folder) + "&start=" + start + "&end=" + end;
    }

    public static String deleteFile(String base, String name) {
        return base + "/deletefile?name=" + Uri.encode(name);
    }

    public static String getThumbnail(String base, String name) {
        return base + "/thumbnail?name=" + Uri.encode(name);
    }

    public static String getFile(String base, String name) {
        return base + "/files/" + Uri.encode(name, "/");
    }

    /**
     * Result 0 gives success with info read into type; another result gives
     * succeedButStatusNotZero; an I/O or parse error gives failed. Callbacks run on the main thread.
     */
    public static <T> void requestHttp(String url, RequestCallBack<T> callBack, Type type) {
        ThreadPoolUtil.getInstance().execute(() -> {
            T model;
            int result;
            try {
                JsonObject reply = JsonParser.parseString(get(url)).getAsJsonObject();
                result = reply.get("result").getAsInt();
                JsonElement info = reply.get("info");
                model = result == 0 ? new Gson().fromJson(info, type) : null;
            } catch (Exception e) {
                Log.e(TAG, url + ": " + e);
                MAIN.post(() -> callBack.failed(String.valueOf(e.getMessage())));
                return;
            }
            T answer = model;
            int status = result;
            MAIN.post(() -> {
                if (status == 0) {
                    callBack.success(answer);
                } else {
                    callBack.succeedButStatusNotZero(status);
                }
            });
        });
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } finally {
            connection.disconnect();
        }
    }
}
