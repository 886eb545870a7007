/*
 * Sets up the app process: it stores a static reference to itself, starts the utility, logging,
 * Wi-Fi monitoring, Bluetooth LE and crash-reporting libraries, and prepares the download folders.
 * The static helpers getInstance, getSDFilePath and writeLog all read the stored reference, so
 * they are only usable once onCreate has run. Each launch creates the save directory if it is
 * missing and empties the temporary download directory. WorkManager gets its configuration from
 * this class.
 */
package tortenia.com;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.clj.fastble.BleManager;
import com.elvishew.xlog.XLog;
import com.record.nike.R;
import com.tencent.bugly.crashreport.CrashReport;

import tortenia.com.GPCamLib.CamWrapper;
import tortenia.com.utils.ThreadPoolUtil;
import tortenia.com.viidure.utils.LogEntry;
import tortenia.com.viidure.utils.LogManager;
import tortenia.com.viidure.utils.WifiStateMonitor;

import java.io.File;
import java.util.Arrays;

public class CamApplication extends Application implements Configuration.Provider {

    /**
     * Assigned at the start of onCreate and null before that.
     */
    private static CamApplication mContext = null;

    public static Context getInstance() {
        return mContext;
    }

    public static File getSDFilePath() {
        // On API 30 and above, or on HarmonyOS, this returns the app-specific external files
        // directory; otherwise it returns the root of shared external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || isHarmonyOs()) {
            return getInstance().getExternalFilesDir(null);
        } else {
            return Environment.getExternalStorageDirectory();
        }
    }

    public void initFolder() {
        try {
            File filePathTemp = new File(CamWrapper.downloadTempPath);
            File filePath = new File(CamWrapper.saveFileToDevicePath);
            if (!filePath.exists())
                filePath.mkdirs();
            if (!filePathTemp.exists()) {
                boolean b = filePathTemp.mkdirs();
                if (!b) Log.e("czcy-CamApplication", "Failed to create downloadTempPath directory");
            } else {
                // If the temporary directory already exists, each entry directly inside it is
                // deleted, so leftovers from an earlier run are gone before new downloads. A
                // non-empty subdirectory stays, because File.delete does not remove it. An
                // exception anywhere in this method, including listFiles returning null, is caught
                // and ignored below.
                Arrays.stream(filePathTemp.listFiles())
                        .forEach(file -> {
                            file.delete();// 删除文件
                        });
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Detects HarmonyOS by calling the static getOsBrand on com.huawei.system.BuildEx through
     * reflection. If anything fails, for example the class does not exist, it returns false.
     */
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other setup, so the static accessors work from this point on.
        mContext = this;
        Utils.init(this);
        ThreadPoolUtil.getInstance();
        WifiStateMonitor.init(this);
        LogManager.getInstance(this);
        // Every default toast gets the toast_bg background, white text and centred placement.
        ToastUtils.getDefaultMaker().setBgResource(R.drawable.toast_bg)
                .setTextColor(Color.WHITE)
                .setGravity(Gravity.CENTER, 0, 0);
        // Runs on every process start, which clears the temporary download folder on each launch.
        initFolder();
        XLog.init();
        Log.d("czcy", "onCreate: BleManager init ");
        BleManager.getInstance().init(this);
        android.util.Log.e("CamApplication","CamApplication  onCreate");
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }

    @Override
    public void onTerminate() {
        LogManager.getInstance(this).shutdown();
        super.onTerminate();
    }

    /**
     * WorkManager starts on demand with this configuration (the app declares no initializer).
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    public static void writeLog(LogEntry.Level level, String area, String message) {
        // Delegates to the shared LogManager tied to the application instance stored in onCreate.
        LogManager.getInstance(mContext).log(level, area, message);
    }
}
