/*
 * Builds the profile tab: it inflates the layout, wires every row to the shared onClick, and
 * restores the reminder switch from SharedPreferences. onResume refreshes the device name, the
 * status line and the version each time the tab returns. onClick opens the about, agreement and
 * help screens, toggles and persists the reminder switch, opens the notification settings, or
 * starts a dialer.
 */
package tortenia.com.GPCamDemo.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;

import tortenia.com.GPCamDemo.R;
import tortenia.com.GPCamDemo.base.BaseFragment;
import tortenia.com.utils.SharedPreferenceUtil;

public class MineFragment extends BaseFragment {

    private TextView tv_version;
    private TextView tv_name;
    private TextView tv_size;
    private TextView tv_xy;
    private TextView tv_zc;
    private ImageView ivSwitch;
    private boolean is_switch_push; //提醒开关

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        tv_version = view.findViewById(R.id.tv_version);
        tv_name = view.findViewById(R.id.tv_name);
        tv_size = view.findViewById(R.id.tv_size);
        view.findViewById(R.id.rl_about).setOnClickListener(this);
        tv_xy = view.findViewById(R.id.tv_xy);
        // Both agreement links wrap their localized titles in 《》 brackets; onClick sends tv_xy to
        // type 1 and tv_zc to type 0 in MenuHelepActivity.
        tv_xy.setText("《"+getString(R.string.main_me_fw)+"》");
        tv_xy.setOnClickListener(this);
        tv_zc = view.findViewById(R.id.tv_zc);
        tv_zc.setText("《"+getString(R.string.heye_xy)+"》");
        tv_zc.setOnClickListener(this);
        view.findViewById(R.id.rl_help).setOnClickListener(this);
        ivSwitch = view.findViewById(R.id.ivSwitch);
        ivSwitch.setOnClickListener(this);
        view.findViewById(R.id.rl_check).setOnClickListener(this);
        view.findViewById(R.id.rl_pushCheck).setOnClickListener(this);
        view.findViewById(R.id.rl_customer).setOnClickListener(this);
        // The IS_CHECK_TIME key defaults to true, so the switch starts on until the user turns it
        // off.
        is_switch_push = SharedPreferenceUtil.getBooleanValue(getActivity(), "IS_CHECK_TIME", true);
        ivSwitch.setImageResource(is_switch_push ? R.mipmap.me_switch_on : R.mipmap.me_switch_off);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        String wifiName = SharedPreferenceUtil.getStringValue(getActivity(), "SSID_NAME");
        // An empty or missing SSID_NAME shows the app name with the toolcam_home_show2 status,
        // while a stored name shows that name with the off_line status.
        tv_name.setText(TextUtils.isEmpty(wifiName) ? getString(R.string.app_name) : wifiName);
        tv_size.setText(TextUtils.isEmpty(wifiName) ? "● " + getString(R.string.toolcam_home_show2)
                : "● " + getString(R.string.off_line));
        tv_version.setText("V:" + "1.0.1");
    }


    @Override
    public void reShow() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the system notification settings for this package, using the raw action and extra
     * strings rather than constants.
     */
    private void checkPush() {
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("android.provider.extra.APP_PACKAGE", getActivity().getPackageName());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The about row is handled before the switch and returns at once, so it never reaches the
        // cases below.
        if (v.getId() == R.id.rl_about){
            intent.setClass(getActivity(), AboutActivity.class);
            startActivity(intent);
            return;
        }
        switch (v.getId()) {
            case R.id.ivSwitch:
                // The flipped value is saved straight away, so the next initView restores it from
                // the same key.
                is_switch_push = !is_switch_push;
                ivSwitch.setImageResource(is_switch_push ? R.mipmap.me_switch_on : R.mipmap.me_switch_off);
                SharedPreferenceUtil.saveBoolean(getActivity(), "IS_CHECK_TIME", is_switch_push);
                break;
            case R.id.rl_check:
                showToast(getString(R.string.bell_check));
                break;
            case R.id.rl_pushCheck:
                checkPush();
                break;
            case R.id.rl_customer:
                // The dial intent is started only if some activity resolves it, which avoids an
                // ActivityNotFoundException on devices without a dialer.
                Intent intent1 = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "5550100");
                intent1.setData(data);
                if (intent1.resolveActivity(Utils.getApp().getPackageManager()) != null) {
                    startActivity(intent1);
                }
                break;
            case R.id.rl_help:
                intent.setClass(getActivity(), MenuHelepActivity.class);
                // Type 110 makes MenuHelepActivity show the help title and take its final load
                // from the help branch.
                intent.putExtra("type", 110);
                startActivity(intent);
                break;

            case R.id.tv_xy:
                intent.setClass(getActivity(), MenuHelepActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.tv_zc:
                intent.setClass(getActivity(), MenuHelepActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
        }

    }
}
