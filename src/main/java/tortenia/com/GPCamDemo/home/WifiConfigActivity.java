/*
 * Shows the camera name and address passed as intent extras. On the send button it builds a JSON
 * object from the entered network name and password, encodes it as UTF-8, and writes it to a fixed
 * service and characteristic. The write goes over the GATT connection kept in ContentCommon. The
 * result line tracks progress, first showing that it is sending and then the write's success or
 * its failure reason.
 */
package tortenia.com.GPCamDemo.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import tortenia.com.GPCamDemo.R;
import tortenia.com.GPCamDemo.base.BaseActivity;
import tortenia.com.utils.ContentCommon;

/**
 * Sends the connected Bluetooth camera the Wi-Fi name and password it is to use, as JSON
 * {"ssid", "password"} written to its Wi-Fi characteristic.
 */
public class WifiConfigActivity extends BaseActivity {
    /**
     * The write reaches the camera only if the connected device exposes this service and
     * characteristic pair.
     */
    public static final UUID SERVICE_WIFI = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_WIFI = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullLightYellow(this);
        setContentView(R.layout.activity_wifi_config);
        String name = getIntent().getStringExtra("bleName");
        String address = getIntent().getStringExtra("bleAddr");
        ((TextView) findViewById(R.id.tv_name)).setText(name + "\n" + address);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_send).setOnClickListener(v -> send());
    }

    private void send() {
        // The name is trimmed, so an all-space name counts as empty below; the password is kept as
        // typed, spaces included, and may be empty.
        String ssid = ((EditText) findViewById(R.id.et_ssid)).getText().toString().trim();
        String password = ((EditText) findViewById(R.id.et_password)).getText().toString();
        TextView result = findViewById(R.id.tv_result);
        if (TextUtils.isEmpty(ssid)) {
            showToast("请输入Wi-Fi名称");
            return;
        }
        byte[] data;
        try {
            // For example, ssid "Home" and password "abc" become the bytes of
            // {"ssid":"Home","password":"abc"}; JSONObject escapes quotes or backslashes in either
            // value.
            data = new JSONObject().put("ssid", ssid).put("password", password).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            return;
        }
        result.setText("正在发送…");
        // Relies on the GATT stored by SearchBluetoothActivity's successful connect; both
        // callbacks update the result view captured above.
        BleManager.getInstance().write(ContentCommon.BLUETOOTHGATT, SERVICE_WIFI, CHARACTERISTIC_WIFI, data, new BleWriteCallback() {
            @Override
            public void onWriteSuccess() {
                result.setText("Wi-Fi设置已发送到相机");
            }

            @Override
            public void onWriteFailure(String reason) {
                result.setText("发送失败：" + reason);
            }
        });
    }
}
