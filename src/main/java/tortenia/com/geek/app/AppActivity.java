/*
 * Gives each subclass screen a main-thread Handler for posting work and a single lazily built
 * loading dialog. Both are torn down in onDestroy, so queued runnables and an open dialog do not
 * outlive the screen.
 */
package tortenia.com.geek.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import tortenia.com.geek.base.action.ToastAction;
import tortenia.com.viidure.utils.LoadingDialog;

/**
 * Base of the GP file screens: the layout comes from setLayout (a view or a layout id), then
 * initView and initData run; it posts to the main thread and holds a loading dialog.
 */
public abstract class AppActivity extends AppCompatActivity implements ToastAction {

    /** TAG 日志 */
    public final String TAG = getClass().getSimpleName();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LoadingDialog dialog;

    protected abstract Object setLayout();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayout must return a View or an Integer layout id; any other non-null value fails the
        // cast below with a ClassCastException.
        Object layout = setLayout();
        if (layout instanceof View) {
            setContentView((View) layout);
        } else {
            setContentView((Integer) layout);
        }
        // initView runs before initData, so data loading can use views already found.
        initView();
        initData();
    }

    public boolean post(Runnable r) {
        return handler.post(r);
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    public boolean isShowDialog() {
        return dialog != null && dialog.isShowing();
    }

    public void showDialog() {
        // No dialog is created or shown for a screen already on its way out.
        if (isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new LoadingDialog(this);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hideDialog() {
        if (isShowDialog()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending post and postDelayed runnable before the dialog is
        // dismissed.
        handler.removeCallbacksAndMessages(null);
        hideDialog();
        super.onDestroy();
    }
}
