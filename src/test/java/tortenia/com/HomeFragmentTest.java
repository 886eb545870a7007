/*
 * Robolectric tests of MainActivity's home screen: the connection labels refreshed while the
 * looper runs, and the permission prompts and Wi-Fi settings jump behind the connect button. Each
 * test joins a network through Phone, builds the activity and sets whether the network is
 * validated. It then either idles past a refresh or taps connect and inspects the latest dialog or
 * started intent.
 */
package tortenia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tortenia.com.GPCamDemo.MainActivity;
import tortenia.com.GPCamDemo.R;
import tortenia.com.GPCamLib.CamWrapper;
import tortenia.com.utils.SharedPreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void tickShowsTheCameraNetwork() throws Exception {
        Phone.joinWifi("L9_CAM", "127.0.0.5");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.wifiValidated(false);
        // The labels change only on a refresh, so the looper is run for 1.1 s before they are
        // read.
        Phone.idle(1100);
        assertEquals("● 已连接", text(main, R.id.tv_connect1));
        assertEquals("L9_CAM", text(main, R.id.tv_connect2));
        assertEquals("L9_CAM", SharedPreferenceUtil.getStringValue(main, "SSID_NAME"));
        assertEquals("127.0.0.1", CamWrapper.COMMAND_URL);

        // Once the network is validated, the first label switches to the offline text while the
        // network name stays.
        Phone.wifiValidated(true);
        Phone.idle(1000);
        assertEquals("● 离线", text(main, R.id.tv_connect1));
        assertEquals("L9_CAM", text(main, R.id.tv_connect2));
    }

    @Test
    public void connectNeedsLocationThenOpensWifiSettingsOffACameraNetwork() throws Exception {
        // HomeNet has no location grant, so the first tap asks for location. Confirming the prompt
        // requests fine location.
        Phone.joinWifi("HomeNet", "127.0.0.9");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.wifiValidated(true);
        main.findViewById(R.id.ll_homestart).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.permission_prompt_positioning), ((TextView) ask.findViewById(R.id.tvContent)).getText().toString());
        ask.findViewById(R.id.btn_sure).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // With location granted and a network that is not a camera network, the same tap opens the
        // system Wi-Fi settings.
        Phone.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main.findViewById(R.id.ll_homestart).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());
    }

    @Test
    public void connectOnACameraNetworkAlsoNeedsStorage() throws Exception {
        Phone.joinWifi("L9_CAM", "127.0.0.5");
        // Only location is granted, so on a camera network the tap stops at the storage prompt.
        Phone.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.wifiValidated(false);
        main.findViewById(R.id.ll_homestart).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.permission_prompt_storage), ((TextView) ask.findViewById(R.id.tvContent)).getText().toString());
        assertTrue(ask.isShowing());
    }
}
