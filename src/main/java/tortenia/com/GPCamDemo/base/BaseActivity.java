/*
 * Shared base for the app's own activities: two ImmersionBar status-bar styles, permission lists
 * and checks, a dialog that explains and then requests permissions, toasts, and one loading dialog
 * per activity. The storage list and the permission check are passed on to ViidureBaseActivity.
 * The toast and loading methods post to the UI thread, so they can be called from any thread.
 */
package tortenia.com.GPCamDemo.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.gyf.immersionbar.ImmersionBar;

import tortenia.com.GPCamDemo.R;
import tortenia.com.viidure.ViidureBaseActivity;
import tortenia.com.viidure.utils.LoadingDialog;

/**
 * Base of the app's own screens: status-bar styles, permission checks and the permission dialog,
 * toasts and a loading dialog.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Set when the object is created to the activity itself, for helpers that need a Context.
     */
    protected Context context = this;
    /**
     * Created on first show and set back to null on dismiss, so one instance is reused while it is
     * up.
     */
    private LoadingDialog loadingDialog;

    /**
     * 主色状态栏，深色文字
     */
    public void fullLightYellow(Activity activity) {
        ImmersionBar.with(activity)
                .statusBarColor(R.color.color_main)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * 白色状态栏，深色文字
     */
    public void fullLightWhite(Activity activity) {
        ImmersionBar.with(activity)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * 存储权限
     */
    public static String[] checkPermissionStorage() {
        return ViidureBaseActivity.checkPermissionStorage();
    }

    /**
     * 定位权限，读取 Wi-Fi 名称需要
     */
    public static String[] checkPermissionLocation() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    public static boolean requestCheckPermissionAll(Context context, String[] permission) {
        return ViidureBaseActivity.requestCheckPermissionAll(context, permission);
    }

    /**
     * 显示权限说明框；确定后向系统申请这些权限
     */
    public static void showDialogPermission(Activity activity, String msgStr, String[] checkPermission) {
        // Touching outside does not close it; only the two buttons do.
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(R.layout.dialog_purview_agree).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The background and the child views are reached through the window after show, because
        // the dialog sets up its content view when it is shown.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.color_white_16dp);
        Window window = dialog.getWindow();
        ((TextView) window.findViewById(R.id.tvContent)).setText(msgStr);
        window.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        window.findViewById(R.id.btn_sure).setOnClickListener(v -> {
            // Uses request code 0; the answer goes to the activity's onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, checkPermission, 0);
            dialog.dismiss();
        });
    }

    public void showToast(String tip) {
        runOnUiThread(() -> Toast.makeText(this, tip, Toast.LENGTH_SHORT).show());
    }

    /**
     * 可在任意线程调用；重复调用只更新同一个对话框的文字
     */
    public void showLoadingDialog(String message) {
        runOnUiThread(() -> {
            // A finishing activity gets no dialog.
            if (isFinishing()) {
                return;
            }
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.updateMessage(message);
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        });
    }

    public void dismissLoadingDialog() {
        runOnUiThread(() -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Cleared even when it was not showing, so the next show call builds a fresh dialog.
            loadingDialog = null;
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away, so the dialog does not outlive its activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
