package tortenia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import tortenia.com.GPCamDemo.MainActivity;
import tortenia.com.GPCamDemo.R;
import tortenia.com.GPCamDemo.mine.AboutActivity;
import tortenia.com.GPCamDemo.mine.MenuHelepActivity;
import tortenia.com.utils.SharedPreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    private MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.wifiValidated(true);
        main.findViewById(R.id.cl_member).performClick();
        Phone.idle(100);
        return main;
    }

    private Intent tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void everyRowDoesItsJob() {
        SharedPreferenceUtil.saveString(RuntimeEnvironment.getApplication(), "SSID_NAME", "L9_CAM");
        MainActivity main = mineTab();
        assertEquals("L9_CAM", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("● 离线", ((TextView) main.findViewById(R.id.tv_size)).getText().toString());
        assertEquals("V:1.0.1", ((TextView) main.findViewById(R.id.tv_version)).getText().toString());

        assertEquals(AboutActivity.class.getName(), tap(main, R.id.rl_about).getComponent().getClassName());
        assertEquals(110, tap(main, R.id.rl_help).getIntExtra("type", -1));
        assertEquals(1, tap(main, R.id.tv_xy).getIntExtra("type", -1));
        assertEquals(0, tap(main, R.id.tv_zc).getIntExtra("type", -1));
        Intent notifications = tap(main, R.id.rl_pushCheck);
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", notifications.getAction());
        assertEquals(main.getPackageName(), notifications.getStringExtra("android.provider.extra.APP_PACKAGE"));

        main.findViewById(R.id.rl_check).performClick();
        Phone.idle(100);
        assertEquals(main.getString(R.string.bell_check), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timeSyncSwitchIsSaved() {
        MainActivity main = mineTab();
        main.findViewById(R.id.ivSwitch).performClick();
        assertFalse(SharedPreferenceUtil.getBooleanValue(main, "IS_CHECK_TIME", true));
        main.findViewById(R.id.ivSwitch).performClick();
        assertTrue(SharedPreferenceUtil.getBooleanValue(main, "IS_CHECK_TIME", false));
    }

    @Test
    public void dialOnlyWhereADialerExists() {
        MainActivity main = mineTab();
        assertEquals(null, tap(main, R.id.rl_customer));
        Intent dial = new Intent(Intent.ACTION_DIAL).setData(android.net.Uri.parse("tel:5550100"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new android.content.pm.ActivityInfo();
        dialer.activityInfo.packageName = "com.example.dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(dial, dialer);
        assertEquals("tel:5550100", tap(main, R.id.rl_customer).getDataString());
    }

    @Test
    public void aboutRowsOpenTheirPages() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.rl_ys).performClick();
        assertEquals(0, shadowOf(about).getNextStartedActivity().getIntExtra("type", -1));
        about.findViewById(R.id.rl_yh).performClick();
        assertEquals(1, shadowOf(about).getNextStartedActivity().getIntExtra("type", -1));
        about.findViewById(R.id.iv_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void helpPagesLoadTheirAssets() throws Exception {
        String[][] pages = {{"0", "隐私政策", "shix_ys.html"}, {"1", "用户协议", "shix_fwu.html"}, {"110", "常见问题", "RecordLife.html"}};
        for (String[] page : pages) {
            MenuHelepActivity help = Robolectric.buildActivity(MenuHelepActivity.class,
                    new Intent().putExtra("type", Integer.parseInt(page[0]))).setup().get();
            assertEquals(page[1], ((TextView) help.findViewById(R.id.tv_title)).getText().toString());
            String url = shadowOf((WebView) help.findViewById(R.id.webView1)).getLastLoadedUrl().trim();
            assertEquals("file:///android_asset/" + page[2], url);
            try (InputStream asset = help.getAssets().open(page[2])) {
                assertTrue(asset.read() > 0);
            }
            assertEquals(page[0].equals("0"), help.findViewById(R.id.ll_Button).getVisibility() == View.VISIBLE);
        }
    }
}
