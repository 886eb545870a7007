/*
 * Drives the settings screen against the L9 camera. Before each test, a 200 MB video is put on the
 * camera's card and the app connects. The record screen's menu is then tapped, and the settings
 * screen opens only after the camera reports "setting". The helper row finds a row in
 * settings.mData by its code, tap scrolls to the row and clicks it, and confirm presses the latest
 * dialog's positive button. The tests check row order and values, and check that the switch,
 * option, format, reset and Wi-Fi rows reach the camera.
 */
package tortenia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.L9Camera;
import tortenia.com.GPCamDemo.MainActivity;
import tortenia.com.GPCamDemo.R;
import tortenia.com.viidure.adapter.SettingItemModel;
import tortenia.com.viidure.dialog.BottomSelectDialog;
import tortenia.com.viidure.main.MainRecorderActivity;
import tortenia.com.viidure.main.setting.SettingActivity;

@RunWith(RobolectricTestRunner.class)
public class L9SettingsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private L9Camera camera;
    private SettingActivity settings;
    private File video;

    @Before
    public void openSettings() throws Exception {
        camera = L9.start(folder);
        // "l9" is the folder that L9.start gives the camera, so this file lies on its card.
        video = new File(folder.getRoot(), "l9/loop/20240101_120000_F.mp4");
        video.getParentFile().mkdirs();
        // The 200 MB used make the format row read 29GB free before formatting and 30GB after.
        try (RandomAccessFile card = new RandomAccessFile(video, "rw")) {
            card.setLength(200L << 20); // 200 MB of the card used, sparse on this disk
        }
        MainRecorderActivity recorder = L9.open(MainRecorderActivity.class, L9.connectFromHome());
        recorder.findViewById(R.id.iv_menu).performClick();
        Intent next = L9.nextScreen();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("setting", camera.page());
        settings = L9.open(SettingActivity.class, next);
    }

    @After
    public void stop() {
        camera.close();
    }

    private int row(String code) {
        // Linear search by code; a code with no row throws an AssertionError naming it.
        for (int i = 0; i < settings.mData.size(); i++) {
            if (settings.mData.get(i).code.equals(code)) {
                return i;
            }
        }
        throw new AssertionError(code);
    }

    private void tap(String code) {
        RecyclerView rows = settings.findViewById(R.id.rv_settings);
        // RecyclerView binds holders only for laid-out positions, so it scrolls and idles first;
        // otherwise the holder lookup gives null.
        rows.scrollToPosition(row(code));
        Phone.idle(10);
        rows.findViewHolderForAdapterPosition(row(code)).itemView.performClick();
    }

    private AlertDialog confirm() {
        // Assumes that the latest dialog is an AlertDialog; the loading dialog shown after the
        // click is not returned.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle(10);
        return dialog;
    }

    @Test
    public void rowsFollowTheCameraSettingsInSortOrder() {
        List<String> titles = new ArrayList<>();
        for (SettingItemModel model : settings.mData) {
            titles.add(model.title);
        }
        // Titles follow the sort map's order, one row per sorted setting.
        assertEquals(Arrays.asList("录影分辨率", "循环录影", "碰撞感应", "录音", "时间水印",
                "相机Wi-Fi名称", "相机Wi-Fi密码", "固件版本", "格式化存储卡", "恢复出厂设置"), titles);
        RecyclerView rows = settings.findViewById(R.id.rv_settings);
        TextView value = rows.findViewHolderForAdapterPosition(row("rec_split_duration")).itemView.findViewById(R.id.tv_value);
        // The option row shows the text of the camera's current value.
        assertEquals("3分钟", value.getText().toString());
    }

    @Test
    public void switchAndOptionRowsSetTheCamera() {
        tap("mic");
        // Tapping the switch turns mic off, which reaches the camera as 0.
        assertTrue(L9.await(() -> Integer.valueOf(0).equals(camera.value("mic"))));
        tap("rec_split_duration");
        BottomSelectDialog options = (BottomSelectDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = options.findViewById(R.id.rv_options);
        // Idles so the option list lays out before its holders are looked up.
        Phone.idle(10);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The option at position 2 sends value 5: an option's position and its camera value
        // differ, and selectIndex keeps the position.
        assertTrue(L9.await(() -> Integer.valueOf(5).equals(camera.value("rec_split_duration"))));
        assertTrue(L9.await(() -> settings.mData.get(row("rec_split_duration")).selectIndex == 2));
    }

    @Test
    public void formatShowsTheNewSpace() {
        // items[0] of the format row holds the free and total space text.
        assertEquals("剩余29GB/总容量30GB", settings.mData.get(row("format")).items[0]);
        tap("format");
        confirm();
        assertTrue(L9.await(() -> "格式化成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("剩余30GB/总容量30GB", settings.mData.get(row("format")).items[0]);
        // Formatting on the camera removes the video from the card.
        assertFalse(video.exists());
    }

    @Test
    public void resetRestoresTheCameraAndCloses() throws Exception {
        // Sets mic to 0 over HTTP behind the app's back, so mic at 1 afterwards shows that reset
        // ran.
        new URL("http://127.0.0.1:" + camera.httpPort() + "/setparamvalue?param=mic&value=0").openStream().close();
        tap("reset");
        confirm();
        // A successful reset closes the settings screen.
        assertTrue(L9.await(() -> settings.isFinishing()));
        assertEquals(Integer.valueOf(1), camera.value("mic"));
    }

    @Test
    public void resetThatFailsLeavesThePageUsable() {
        // With the camera closed, the reset request fails, which gives the network toast and hides
        // the loading dialog.
        camera.close();
        tap("reset");
        confirm();
        // After confirming, the latest dialog is the loading one.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(L9.await(() -> "网络问题稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(L9.await(() -> !loading.isShowing()));
        assertFalse(settings.isFinishing());
    }

    @Test
    public void wifiNameAndPasswordReachTheCamera() {
        tap("camera_wifi_name");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("  ");
        confirm();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());

        tap("camera_wifi_name");
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog opens filled with the camera's current SSID.
        assertEquals("L9_CAM", ((EditText) dialog.findViewById(R.id.et_input)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_input)).setText("NEW_CAM");
        confirm();
        assertTrue(L9.await(() -> "NEW_CAM".equals(camera.ssid())));
        // Once the SSID changes, the app goes back to Home.
        assertEquals(MainActivity.class.getName(), L9.nextScreen().getComponent().getClassName());

        // The same settings object still takes taps after Home was started.
        tap("camera_wifi_pwd");
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("pass9876");
        confirm();
        assertTrue(L9.await(() -> "pass9876".equals(camera.password())));
    }

    @Test
    public void backReturnsToTheRecordScreen() {
        settings.onBackPressed();
        assertEquals(MainRecorderActivity.class.getName(), L9.nextScreen().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // Back leaves the setting page on the camera, so page() is empty.
        assertEquals("", camera.page());
    }
}
