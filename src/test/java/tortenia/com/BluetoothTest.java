/*
 * Robolectric tests of the Bluetooth flow from the home screen. Scanning lists cameras, tapping
 * one opens a GATT connection, and success or failure shows in ContentCommon and on the screens.
 * Once connected, the Wi-Fi screen writes credentials to the camera. Setup grants location, scan,
 * connect and storage permissions, turns the shadow adapter on, names two remote devices and
 * clears ContentCommon's connection state.
 */
package tortenia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import tortenia.com.GPCamDemo.MainActivity;
import tortenia.com.GPCamDemo.R;
import tortenia.com.GPCamDemo.base.BaseActivity;
import tortenia.com.GPCamDemo.home.SearchBluetoothActivity;
import tortenia.com.GPCamDemo.home.WifiConfigActivity;
import tortenia.com.utils.ContentCommon;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    private BluetoothAdapter adapter;
    private BluetoothDevice cam1;
    private BluetoothDevice cam2;

    @Before
    public void bluetoothOn() {
        Phone.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        Phone.grant(BaseActivity.checkPermissionStorage());
        adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        cam1 = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01");
        cam2 = adapter.getRemoteDevice("AA:BB:CC:DD:EE:02");
        shadowOf(cam1).setName("CAM-1");
        shadowOf(cam2).setName("CAM-2");
        // ContentCommon holds static state shared across screens; clearing it makes each test
        // start disconnected.
        ContentCommon.isConnect = false;
        ContentCommon.DEV_NAME = "";
        ContentCommon.BLUETOOTHGATT = null;
    }

    /**
     * Opens the search screen from Home's tvConnect and checks which screen started. It then feeds
     * every registered scan callback three results: cam1, cam2, and cam1 again with a new signal
     * and timestamp.
     */
    private SearchBluetoothActivity searchFromHome(MainActivity main) {
        main.findViewById(R.id.tvConnect).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchBluetoothActivity.class.getName(), search.getComponent().getClassName());
        SearchBluetoothActivity screen = Robolectric.buildActivity(SearchBluetoothActivity.class, search).setup().get();
        for (ScanCallback scan : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(cam1, null, -40, 0));
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(cam2, null, -60, 0));
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(cam1, null, -41, 1));
        }
        Phone.idle(10);
        return screen;
    }

    private static void tapRow(SearchBluetoothActivity screen, int row) {
        ListView list = screen.findViewById(R.id.lv_devices);
        // The click gets a real row view built by the adapter rather than null.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
    }

    private BluetoothGatt connectFirst(SearchBluetoothActivity screen) {
        tapRow(screen, 0);
        // The tap must have opened a GATT connection on cam1; the first one made is used.
        BluetoothGatt gatt = shadowOf(cam1).getBluetoothGatts().get(0);
        Phone.acceptConnection(cam1, gatt);
        Phone.idle(10);
        return gatt;
    }

    @Test
    public void searchListsCamerasAndConnectsTheOneTapped() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchBluetoothActivity screen = searchFromHome(main);
        ListView list = screen.findViewById(R.id.lv_devices);
        // Three scan results make two rows, so the repeated cam1 result did not add a row.
        assertEquals(2, list.getAdapter().getCount());
        // Each row text is the device name, a newline, then the MAC address.
        assertEquals("CAM-2\nAA:BB:CC:DD:EE:02", list.getAdapter().getItem(1));

        BluetoothGatt gatt = connectFirst(screen);
        // On success the search screen finishes and the static state holds cam1's MAC and its
        // GATT.
        assertTrue(screen.isFinishing());
        assertTrue(ContentCommon.isConnect);
        assertEquals("AA:BB:CC:DD:EE:01", ContentCommon.DEV_MAC);
        assertEquals(gatt, ContentCommon.BLUETOOTHGATT);
        // The 1100 ms idle lets Home's labels update before they are read.
        Phone.idle(1100);
        assertEquals("CAM-1", ((TextView) main.findViewById(R.id.tvConnect)).getText().toString());
        assertEquals("断开连接", ((TextView) main.findViewById(R.id.tvState)).getText().toString());

        // Tapping tvState clears the flag and the GATT before any idle; the labels are checked
        // after another 1000 ms.
        main.findViewById(R.id.tvState).performClick();
        assertFalse(ContentCommon.isConnect);
        assertNull(ContentCommon.BLUETOOTHGATT);
        Phone.idle(1000);
        assertEquals("搜索蓝牙设备", ((TextView) main.findViewById(R.id.tvConnect)).getText().toString());
    }

    @Test
    public void failedConnectionSaysSo() {
        SearchBluetoothActivity screen = searchFromHome(Robolectric.buildActivity(MainActivity.class).setup().get());
        tapRow(screen, 1);
        // A disconnect with a nonzero status right after tapping CAM-2 must be shown as a failure
        // naming the device, with the screen left open and nothing marked connected.
        shadowOf(cam2).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        Phone.idle(10);
        assertEquals("连接失败：CAM-2", ((TextView) screen.findViewById(R.id.tv_status)).getText().toString());
        assertFalse(screen.isFinishing());
        assertFalse(ContentCommon.isConnect);
    }

    @Test
    public void wifiSettingsReachTheConnectedCamera() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BluetoothGatt gatt = connectFirst(searchFromHome(main));
        // Once connected, tapping tvConnect opens WifiConfigActivity with the camera's name in
        // bleName, not the search screen.
        main.findViewById(R.id.tvConnect).performClick();
        Intent config = shadowOf(main).getNextStartedActivity();
        assertEquals(WifiConfigActivity.class.getName(), config.getComponent().getClassName());
        assertEquals("CAM-1", config.getStringExtra("bleName"));
        WifiConfigActivity wifi = Robolectric.buildActivity(WifiConfigActivity.class, config).setup().get();

        // Sending with an empty SSID shows a toast and writes nothing to the GATT.
        wifi.findViewById(R.id.btn_send).performClick();
        Phone.idle(10);
        assertEquals("请输入Wi-Fi名称", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gatt).getLatestWrittenBytes());

        ((EditText) wifi.findViewById(R.id.et_ssid)).setText("HomeNet");
        ((EditText) wifi.findViewById(R.id.et_password)).setText("pass1234");
        wifi.findViewById(R.id.btn_send).performClick();
        Phone.idle(10);
        // With both fields filled, the camera receives a JSON object of ssid and password as UTF-8
        // bytes, and tv_result confirms it.
        assertEquals("{\"ssid\":\"HomeNet\",\"password\":\"pass1234\"}",
                new String(shadowOf(gatt).getLatestWrittenBytes(), StandardCharsets.UTF_8));
        assertEquals("Wi-Fi设置已发送到相机", ((TextView) wifi.findViewById(R.id.tv_result)).getText().toString());
    }
}
