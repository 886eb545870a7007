/*
 * Base activity for the camera screens. On create it applies a white status bar. While started it
 * listens for camera TCP events and WiFi changes: it registers in onStart and unregisters in
 * onStop, so only visible screens react. Losing WiFi, or any network state other than connected,
 * drops the WiFi listener and returns to MainActivity. One lazily created LoadingDialog is shared
 * by the show and dismiss helpers, all of which post to the UI thread. It also gives subclasses a
 * click debouncer, storage-permission lists and checks, a permission prompt dialog, toasts and a
 * timestamp formatter.
 */
package tortenia.com.viidure;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.record.nike.R;

import tortenia.com.GPCamDemo.MainActivity;
import tortenia.com.viidure.camera.CameraManager;
import tortenia.com.viidure.utils.LoadingDialog;
import tortenia.com.viidure.utils.WifiStateMonitor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ViidureBaseActivity extends AppCompatActivity implements WifiStateMonitor.WifiStateListener, CameraManager.TcpListener {
    /**
     * Built from the runtime class, so each subclass logs under its own name, such as
     * "czcy-AlbumActivity".
     */
    protected final String TAG = "czcy-" + getClass().getSimpleName();
    /**
     * Starts at 0, so the first click gives a very large difference and is accepted for any
     * ordinary interval.
     */
    private long mLastClickTime;//记录上一次点击的时间
    /**
     * Created on the first show and set back to null once dismissed, so the next show builds a
     * fresh dialog.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This sets the default bar here; subclasses can call fullLightMain or noFullLight after
        // super.onCreate to replace it.
        fullLightWhite(this);
    }


    /**
     * Starts the target and then finishes this screen, so pressing back does not return here.
     */
    public void startActivityAndFinish(Intent e) {
        startActivity(e);
        finish();
    }

    /**
     * 默认的状态栏颜色
     */
    public void fullLightWhite(Activity activity) {
        ImmersionBar.with(activity)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * 主色状态栏
     */
    public void fullLightMain(Activity activity) {
        ImmersionBar.with(activity)
                .statusBarColor(R.color.color_main)
                .fitsSystemWindows(true)
                .statusBarDarkFont(false)
                .init();
    }

    /**
     * 白色前景，透明背景
     */
    public void noFullLight(Activity activity) {
        ImmersionBar.with(activity)
                .transparentStatusBar()
                .fitsSystemWindows(false)
                .statusBarDarkFont(false)
                .init();
    }

    public void goHome() {
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, if MainActivity is already in the task, the activities
        // above it are finished and that instance receives the intent in onNewIntent instead of
        // being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP
        );
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so TCP and WiFi callbacks reach this screen only between start and
        // stop.
        CameraManager.registerTcp(this);
        WifiStateMonitor.getInstance().addListener(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        CameraManager.unregisterTcp(this);
        WifiStateMonitor.getInstance().removeListener(this);

    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to a destroyed
        // window.
        dismissLoading();
        super.onDestroy();
    }

    public void showBasicLoading() {
        runOnUiThread(() -> {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(ViidureBaseActivity.this);
            }

            // The isShowing check makes repeated calls harmless: a second call while the dialog is
            // visible does nothing.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        });
    }

    public void showMessageLoading(String message) {
        runOnUiThread(() -> {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(ViidureBaseActivity.this);
            }

            // The message is updated even when the dialog is already visible, so callers can
            // change its text by calling this again.
            loadingDialog.updateMessage(message);

            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        });
    }

    public void dismissLoading() {
        runOnUiThread(() -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                // The field is cleared only when the dialog was showing; a dialog that exists but
                // is hidden keeps its instance for reuse.
                loadingDialog = null;
            }
        });
    }

    /**
     * Returns true when the gap since the last accepted click is strictly between 0 and time ms.
     * Rejected clicks do not move mLastClickTime, so the window counts from the last accepted
     * click. With time 1500: after a click is accepted at t, a click at t+1000 returns true, while
     * a click at t+1600 returns false and becomes the new reference. A zero or negative gap, such
     * as after a clock change, is accepted.
     */
    public boolean isFastClick(Long time) {
        long currentTime = System.currentTimeMillis();//当前系统时间
        long timeD = currentTime - mLastClickTime;//两次点击时间差
        if (0 < timeD && (timeD) < time) {//如果时间差小于指定间隔则认为是快速操作
            return true;
        } else {
            mLastClickTime = currentTime;
            return false;
        }
    }


    /**
     * 显示系统权限提示框
     */
    public void showDialogPermission(Context context, String msgStr, String[] checkPermission) {
        // The dialog is shown before its window is styled and its views are looked up, because the
        // content from setView is installed only when the dialog is shown.
        AlertDialog dialog = new AlertDialog.Builder(context).setView(R.layout.dialog_purview_agree).create();
        // Outside taps do not dismiss it, so the user must press one of the two buttons or back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.color_white_16dp);
        Window window = dialog.getWindow();
        TextView tvContent = window.findViewById(R.id.tvContent);
        TextView btnCancel = window.findViewById(R.id.btn_cancel);
        TextView btnSure = window.findViewById(R.id.btn_sure);
        tvContent.setText(msgStr);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirming requests the permissions with request code 0. context must be an Activity for
        // the cast, and the result is delivered to that Activity's onRequestPermissionsResult.
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //请求权限
                ActivityCompat.requestPermissions((Activity) context, checkPermission, 0);
                dialog.dismiss();
            }
        });
    }

    /**
     * 存储权限
     */
    public static String[] checkPermissionStorage() {
        // From API 33, storage reading is split into image, audio and video media permissions;
        // below that, the legacy read and write external storage pair is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {  //TIRAMISU  33
            String[] needPermissions = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_VIDEO
            };
            return needPermissions;
        } else {
            String[] needPermissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            return needPermissions;
        }
    }

    /**
     * 校验权限
     */
    public static boolean requestCheckPermissionAll(Context context, String[] permission) {
        // Stops at the first permission that is not granted; an empty array returns true.
        boolean isPermissionOk = true;
        for (int i = 0; i < permission.length; i++) {
            if (ContextCompat.checkSelfPermission(context, permission[i]) != PackageManager.PERMISSION_GRANTED) {
                isPermissionOk = false;
                break;
            }
        }

        return isPermissionOk;
    }


    @Override
    public void onCameraTFCardBeenUnPlug() {
        showToast(getString(R.string.tcp_info_camera_tf_card_unplug_remind));
    }

    @Override
    public void onCameraTFCardBeenPlug() {

    }

    @Override
    public void onCameraTFCardFull() {
        showToast(getString(R.string.tcp_info_camera_tf_card_full_remind));
    }

    @Override
    public void onConnectionStatusChanged(boolean isConnected) {
        Log.d(TAG, "onConnectionStatusChanged: " + isConnected);
    }

    @Override
    public void onError(String msg) {
        Log.d(TAG, "onError: " + msg);
    }

    /**
     * wifi状态变化
     */
    @Override
    public void onWifiStateChanged(int wifiState) {
        switch (wifiState) {
            case WifiManager.WIFI_STATE_ENABLED:
                // WiFi已开启
                Log.d(TAG, "WiFi已开启");
                break;
            // The listener is removed before going home, so later WiFi events do not trigger
            // goHome again. Intermediate states such as enabling or disabling are ignored.
            case WifiManager.WIFI_STATE_DISABLED:
                // WiFi已关闭
                Log.d(TAG, "WiFi已关闭");
                //网络断开了,去首页
                WifiStateMonitor.getInstance().removeListener(this);
                goHome();
                break;
        }
    }

    @Override
    public void onNetworkStateChanged(NetworkInfo networkInfo) {
        // Any state other than CONNECTED, including CONNECTING, counts as disconnected and goes
        // home; networkInfo must not be null.
        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            // 已连接到WiFi
            Log.d(TAG, "已连接到WiFi");
        } else {
            // WiFi连接断开
            Log.d(TAG, "WiFi连接断开");
            //网络断开了,去首页
            WifiStateMonitor.getInstance().removeListener(this);
            goHome();
        }
    }

    public void showToast(String tip) {
        // Posted to the UI thread so background callbacks such as the TCP events can call it.
        runOnUiThread(() -> {
            Toast.makeText(ViidureBaseActivity.this, tip, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Returns the current local time as an 8-digit date, an underscore and a 6-digit 24-hour time,
     * 15 characters in all.
     */
    public String getDateTime() {
        // 获取当前时间
        Date currentDate = new Date();
        // 格式化时间为指定格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String formattedDate = sdf.format(currentDate);
        // 返回格式化后的时间
        return formattedDate;
    }
}
