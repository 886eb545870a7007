/*
 * Builds a list screen, starts a Bluetooth LE scan in onCreate, and appends each newly seen device
 * to two parallel lists. devices holds the BleDevice objects and rows holds the text the adapter
 * shows, so a tapped row's position indexes its device. A tap stops the scan and connects. On
 * success the device name, address and GATT go into the shared ContentCommon fields and the screen
 * finishes. On failure the status line shows the device name.
 */
package tortenia.com.GPCamDemo.home;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;

import android.bluetooth.BluetoothGatt;

import java.util.ArrayList;
import java.util.List;

import tortenia.com.GPCamDemo.R;
import tortenia.com.GPCamDemo.base.BaseActivity;
import tortenia.com.utils.ContentCommon;

/**
 * Scans for Bluetooth cameras, lists them by name and address, and connects the one tapped; a
 * connected camera becomes ContentCommon's and the screen closes.
 */
public class SearchBluetoothActivity extends BaseActivity {

    /**
     * Kept in step with rows: both grow together in the scan callback, one entry per distinct
     * address, so list position i names devices.get(i).
     */
    private final List<BleDevice> devices = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullLightYellow(this);
        setContentView(R.layout.activity_search_bluetooth);
        status = findViewById(R.id.tv_status);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        ListView list = findViewById(R.id.lv_devices);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> connect(devices.get(position)));
        status.setText("正在搜索…");
        BleManager.getInstance().scan(device -> {
            // Returns early for an address already listed, so each address appears once however
            // often the scan reports it.
            for (BleDevice known : devices) {
                if (known.getMac().equals(device.getMac())) {
                    return;
                }
            }
            devices.add(device);
            rows.add(device.getName() + "\n" + device.getMac());
            adapter.notifyDataSetChanged();
        });
    }

    private void connect(BleDevice device) {
        // The scan is stopped before connecting and is not restarted here, even when the
        // connection then fails.
        BleManager.getInstance().cancelScan();
        status.setText("正在连接 " + device.getName());
        BleManager.getInstance().connect(device, new BleGattCallback() {
            @Override
            public void onConnectSuccess(BleDevice connected, BluetoothGatt gatt) {
                // Other screens read the connection from these static fields; the GATT stored here
                // is the one WifiConfigActivity writes through.
                ContentCommon.isConnect = true;
                ContentCommon.DEV_NAME = connected.getName();
                ContentCommon.DEV_MAC = connected.getMac();
                ContentCommon.BLUETOOTHGATT = gatt;
                finish();
            }

            @Override
            public void onConnectFail(BleDevice failed) {
                status.setText("连接失败：" + failed.getName());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Covers leaving by the back arrow or back button while the scan is still running.
        BleManager.getInstance().cancelScan();
        super.onDestroy();
    }
}
