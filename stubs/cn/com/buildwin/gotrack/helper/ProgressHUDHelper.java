// Stand-in for the vendor helper cn.com.buildwin.gotrack.helper.ProgressHUDHelper (not served by
// the registries here): builds the progress dialog with the given icon, label and details.
package cn.com.buildwin.gotrack.helper;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

public class ProgressHUDHelper {
    public static KProgressHUD createBleConnectDialog(Context context, int drawableRes, String label, String details) {
        return KProgressHUD.create(context).setCustomView(drawableRes).setLabel(label).setDetailsLabel(details);
    }
}
