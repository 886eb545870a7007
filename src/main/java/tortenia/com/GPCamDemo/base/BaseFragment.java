/*
 * Base for the main screen's tabs. onCreateView hands off to initView, and onHiddenChanged calls
 * reShow when a hidden tab is shown again; that callback fires on show and hide transactions, not
 * on first creation. The permission helpers forward to BaseActivity's static methods, and toast
 * and loading calls go to the host activity, which has to be a BaseActivity for the casts to
 * succeed.
 */
package tortenia.com.GPCamDemo.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the main screen's tabs: builds the view in initView, calls reShow when the tab is shown
 * again, and hands permission, toast and loading calls to the hosting BaseActivity.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach; it is null before the fragment is attached.
     */
    protected Context context;

    public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void reShow();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            reShow();
        }
    }

    /**
     * Empty default, so a subclass overrides it only when it registers itself as a click listener.
     */
    @Override
    public void onClick(View v) {
    }

    public static String[] checkPermissionStorage() {
        return BaseActivity.checkPermissionStorage();
    }

    public static String[] checkPermissionLocation() {
        return BaseActivity.checkPermissionLocation();
    }

    public static boolean requestCheckPermissionAll(Context context, String[] permission) {
        return BaseActivity.requestCheckPermissionAll(context, permission);
    }

    public void showDialogPermission(FragmentActivity activity, String msgStr, String[] checkPermission) {
        BaseActivity.showDialogPermission(activity, msgStr, checkPermission);
    }

    /**
     * requireActivity throws when the fragment is not attached. dismissLoadingDialog below does
     * nothing in that case instead.
     */
    public void showToast(String tip) {
        ((BaseActivity) requireActivity()).showToast(tip);
    }

    public void showLoadingDialog(String message) {
        ((BaseActivity) requireActivity()).showLoadingDialog(message);
    }

    public void dismissLoadingDialog() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.dismissLoadingDialog();
        }
    }
}
