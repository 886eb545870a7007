/*
 * Fragment base that passes loading-dialog queries and commands to the activity it is attached to,
 * and sets its log tag to the runtime subclass's simple name.
 */
package tortenia.com.geek.app;

import tortenia.com.geek.base.BaseFragment;
import tortenia.com.geek.base.action.ToastAction;

public abstract class AppFragment<A extends AppActivity>
        extends BaseFragment<A>
        implements ToastAction {

    /** TAG 日志 */
    public final String TAG = getClass().getSimpleName();

    //加载对话框
    public boolean isShowDialog() {
        //activity可能为空
        AppActivity appActivity = getAttachActivity();
        // With no attached activity there is no dialog, so it counts as not showing, and
        // showDialog and hideDialog below simply return.
        if (appActivity == null) {
            return false;
        }
        return appActivity.isShowDialog();
    }

    public void showDialog() {
        //activity可能为空
        AppActivity appActivity = getAttachActivity();
        if (appActivity == null) {
            return;
        }
        appActivity.showDialog();
    }

    public void hideDialog() {
        //activity可能为空
        AppActivity appActivity = getAttachActivity();
        if (appActivity == null) {
            return;
        }
        appActivity.hideDialog();
    }

}
