/*
 * The main screen hosts five clickable tab containers that swap which fragment is visible in
 * fl_frame. setTabSelection first resets every tab to the unselected style and hides the known
 * fragments. It then styles the chosen tab and, in the same transaction, adds that tab's fragment
 * on first use or shows it again afterwards. The home, album and mine fragments are created
 * lazily, and fragmentJX and fragmentXSP are added or shown only when they are non-null. The
 * process is bound to local Wi-Fi in onCreate and unbound in onDestroy. Two back presses within
 * two seconds end the process.
 */
package tortenia.com.GPCamDemo;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import tortenia.com.GPCamDemo.album.AlbumFragment;
import tortenia.com.GPCamDemo.base.BaseActivity;
import tortenia.com.GPCamDemo.home.HomeFragment;
import tortenia.com.GPCamDemo.mine.MineFragment;
import tortenia.com.geek.constant.NetworkBindingHelper;
import tortenia.com.utils.ContentCommon;

import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    ConstraintLayout cl_home, cl_almanac, cl_qrcode, cl_weather, cl_member;
    TextView tv_home, tv_almanac, tv_weather, tv_reg_programme, tv_member;
    ImageView iv_home, iv_almanac, iv_weather, iv_qrcode, iv_member;
    int lastIndex = 0;
    private HomeFragment homeFragment;
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static MainActivity mainActivity;
    private AlbumFragment almanacFragment;
    private Fragment fragmentJX, fragmentXSP;
    private MineFragment mineFragment;

    public static final String FRAGMENT_TYPE = "fragment";
    /**
     * Tab indexes passed to setTabSelection. Their names do not follow the container ids; see
     * onClick for which container picks which index.
     */
    public static final int HOME_FRAGMENT = 0;
    public static final int PUBLICATION_FRAGMENT = 1;
    public static final int QR_CODE_FRAGMENT = 2;
    public static final int SHOPPING_FRAGMENT = 3;
    public static final int MEMBER_FRAGMENT = 4;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        cl_home = findViewById(R.id.cl_home);
        cl_home.setOnClickListener(this);
        cl_almanac = findViewById(R.id.cl_almanac);
        cl_almanac.setOnClickListener(this);
        cl_qrcode = findViewById(R.id.cl_qrcode);
        cl_qrcode.setOnClickListener(this);
        cl_weather = findViewById(R.id.cl_weather);
        cl_weather.setOnClickListener(this);
        cl_member = findViewById(R.id.cl_member);
        cl_member.setOnClickListener(this);

        iv_home = findViewById(R.id.iv_home);
        tv_home = findViewById(R.id.tv_home);
        iv_almanac = findViewById(R.id.iv_almanac);
        tv_almanac = findViewById(R.id.tv_almanac);
        iv_weather = findViewById(R.id.iv_weather);
        tv_weather = findViewById(R.id.tv_weather);
        iv_qrcode = findViewById(R.id.iv_reg_programme);
        tv_reg_programme = findViewById(R.id.tv_reg_programme);
        iv_member = findViewById(R.id.iv_member);
        tv_member = findViewById(R.id.tv_member);

        mainActivity = this;
        // Must be set before setTabSelection, which opens its transaction on this manager.
        fragmentManager = getSupportFragmentManager();
        initFragment();
        // The home tab is selected when the screen starts.
        setTabSelection(HOME_FRAGMENT);
        // Paired with unbindNetwork in onDestroy.
        NetworkBindingHelper.bindToLocalWifi(MainActivity.this);
    }

    protected void initFragment() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_home:
                setTabSelection(HOME_FRAGMENT);
                break;
            case R.id.cl_almanac:
                // The album tab opens only when all storage permissions are granted. Otherwise a
                // permission dialog appears and the current tab stays selected.
                if (requestCheckPermissionAll(this, checkPermissionStorage())) {
                    setTabSelection(PUBLICATION_FRAGMENT);
                } else {
                    showDialogPermission(this, getString(R.string.permission_prompt_storage), checkPermissionStorage());
                }
                break;
            // The mapping is crossed: cl_qrcode picks MEMBER_FRAGMENT (fragmentJX), cl_weather
            // picks QR_CODE_FRAGMENT (fragmentXSP), and cl_member picks SHOPPING_FRAGMENT
            // (MineFragment).
            case R.id.cl_qrcode:
                setTabSelection(MEMBER_FRAGMENT);
                break;
            case R.id.cl_weather:
                setTabSelection(QR_CODE_FRAGMENT);
                break;
            case R.id.cl_member:
                setTabSelection(SHOPPING_FRAGMENT);
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setTabSelection(int index) {
        // 每次选中之前先清楚掉上次的选中状态
        clearSelection();
        // Hides and the add or show happen in one transaction, so only the chosen fragment is
        // visible after the commit.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // Each case raises only its own label to 11sp and its accent colour; the rest keep the
        // 10sp black30 style set by clearSelection.
        switch (index) {
            case HOME_FRAGMENT:
                fullLightYellow(this);
                iv_home.setImageDrawable(getResources().getDrawable(R.drawable.ic_home));
                tv_home.setTextColor(getResources().getColor(R.color.act_main_tv_home));
                tv_home.setTextSize(11f);
                if (homeFragment == null) {
                    // 为空则创建一个并添加到界面上
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.fl_frame, homeFragment);
                } else {
                    // 不为空则直接将它显示出来
                    transaction.show(homeFragment);
                }
                break;
            case PUBLICATION_FRAGMENT:
                fullLightWhite(this);
                iv_almanac.setImageDrawable(getResources().getDrawable(R.drawable.ic_album));
                tv_almanac.setTextColor(getResources().getColor(R.color.act_main_tv_almanac));
                tv_almanac.setTextSize(11f);
                if (almanacFragment == null) {
                    // 为空则创建一个并添加到界面上
                    almanacFragment = new AlbumFragment();
                    transaction.add(R.id.fl_frame, almanacFragment);
                } else {
                    // 不为空则直接将它显示出来
                    transaction.show(almanacFragment);
                }
                break;
            case MEMBER_FRAGMENT:
                tv_reg_programme.setTextSize(11f);
                tv_reg_programme.setTextColor(getResources().getColor(R.color.act_main_tv_reg_programme));
                // These fragments are not created here, so isAdded decides between adding and
                // showing. When the field is null, only the label changes.
                if (fragmentJX != null && !fragmentJX.isAdded()) {
                    transaction.add(R.id.fl_frame, fragmentJX);
                } else if (fragmentJX != null) {
                    transaction.show(fragmentJX);
                }
                break;
            case QR_CODE_FRAGMENT:
                tv_weather.setTextColor(getResources().getColor(R.color.act_main_tv_weather));
                tv_weather.setTextSize(11f);
                if (fragmentXSP != null && !fragmentXSP.isAdded()) {
                    transaction.add(R.id.fl_frame, fragmentXSP);
                } else if (fragmentXSP != null) {
                    transaction.show(fragmentXSP);
                }
                break;
            case SHOPPING_FRAGMENT:
                // Home and this tab call fullLightYellow, and the album tab calls fullLightWhite.
                // The two cases with no such call keep whatever the previous tab set.
                fullLightYellow(this);
                tv_member.setTextSize(11f);
                iv_member.setImageDrawable(getResources().getDrawable(R.drawable.ic_my));
                tv_member.setTextColor(getResources().getColor(R.color.act_main_tv_member));
                if (mineFragment == null) {
                    // 为空则创建一个并添加到界面上
                    mineFragment = new MineFragment();
                    transaction.add(R.id.fl_frame, mineFragment);
                } else {
                    // 不为空则直接将它显示出来
                    transaction.show(mineFragment);
                }
                break;
            default:
                break;
        }
        // commit is asynchronous: the hides and the add or show take effect when the
        // FragmentManager next runs pending transactions.
        transaction.commit();
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        // Puts every icon back to a grey drawable, and every label to black30 at 10sp, before
        // setTabSelection restyles the selected tab.
        iv_home.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_gray));
        iv_almanac.setImageDrawable(getResources().getDrawable(R.drawable.ic_album_gray));
        iv_qrcode.setImageDrawable(getResources().getDrawable(R.drawable.ic_album_gray));
        iv_weather.setImageDrawable(getResources().getDrawable(R.drawable.ic_album_gray));
        iv_member.setImageDrawable(getResources().getDrawable(R.drawable.ic_my_gray));
        tv_home.setTextColor(getResources().getColor(R.color.black30));
        tv_weather.setTextColor(getResources().getColor(R.color.black30));
        tv_reg_programme.setTextColor(getResources().getColor(R.color.black30));
        tv_member.setTextColor(getResources().getColor(R.color.black30));
        tv_almanac.setTextColor(getResources().getColor(R.color.black30));

        tv_home.setTextSize(10f);
        tv_weather.setTextSize(10f);
        tv_reg_programme.setTextSize(10f);
        tv_member.setTextSize(10f);
        tv_almanac.setTextSize(10f);
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Null checks skip tabs whose fragment has never been created.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (almanacFragment != null) {
            transaction.hide(almanacFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
        if (fragmentXSP != null) {
            transaction.hide(fragmentXSP);
        }
    }

    private void initStatus() {
    }

    /**
     * Returns true only when a running process named after this package has foreground importance.
     * A null process list counts as not in the foreground.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager =
                (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Time in milliseconds of the press that started the current exit window; 0 before the first
     * press.
     */
    private long mBackPressedTime = 0;

    @Override
    public void onBackPressed() {
        long curtime = System.currentTimeMillis();
        // A press within 2000 ms of the recorded time ends the process. For example, presses at t
        // and t+1500 exit, while presses at t and t+2500 only record a new time and show the
        // prompt again.
        if (curtime - mBackPressedTime <= 2000) {
            System.exit(0);
        } else {
            // Resetting to 0 makes the next check always pass, so every press outside the window
            // stores a fresh time and shows the "press again to exit" toast.
            mBackPressedTime = 0;
            if (mBackPressedTime == 0) {
                mBackPressedTime = System.currentTimeMillis();
                Toast.makeText(MainActivity.this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkBindingHelper.unbindNetwork(MainActivity.this);
        // Clears the shared Bluetooth GATT reference and the connection flag only when the app is
        // not in the foreground and a GATT reference exists.
        if (!this.isAppOnForeground() && ContentCommon.BLUETOOTHGATT != null) {
            ContentCommon.BLUETOOTHGATT = null;
            ContentCommon.isConnect = false;
        }
    }
}
