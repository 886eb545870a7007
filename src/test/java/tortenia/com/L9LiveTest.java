/*
 * Drives the record screen against the L9 camera served on 127.0.0.1. Before each test, L9.start
 * brings up the camera and the phone and Home's connect is tapped. The test then checks that the
 * camera's page is "record" before MainRecorderActivity is built from the started intent. Each
 * test taps views and uses L9.await to run the main looper until the camera's HTTP answers or
 * event-socket messages show on screen or in the camera's state. The camera is closed after every
 * test.
 */
package tortenia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import standin.L9Camera;
import tortenia.com.GPCamDemo.MainActivity;
import tortenia.com.GPCamDemo.R;
import tortenia.com.viidure.main.MainRecorderActivity;
import tortenia.com.viidure.player.PlayerManager;

@RunWith(RobolectricTestRunner.class)
public class L9LiveTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private L9Camera camera;
    private MainRecorderActivity recorder;

    @Before
    public void connect() throws Exception {
        camera = L9.start(folder);
        Intent next = L9.connectFromHome();
        assertEquals(MainRecorderActivity.class.getName(), next.getComponent().getClassName());
        // Connecting must already have entered the camera's record page before the screen opens.
        assertEquals("record", camera.page());
        recorder = L9.open(MainRecorderActivity.class, next);
    }

    @After
    public void stop() {
        // Runs after every test, including those that closed the camera earlier themselves.
        camera.close();
    }

    private String text(int id) {
        return ((TextView) recorder.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return recorder.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Only the latest toast is compared, so a later toast hides an earlier match; it waits up to 8
     * s.
     */
    private boolean toast(String text) {
        return L9.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void recordStartShowsDurationRefusesModeSwitchAndStopEndsIt() {
        assertEquals("录像", text(R.id.tv_main_view_video));
        recorder.findViewById(R.id.cl_start).performClick();
        // The stop button and the REC label appear only after the camera answers the start
        // command, hence the wait.
        assertTrue(L9.await(() -> shown(R.id.cl_stop) && text(R.id.tv_record_duration_text).startsWith("REC")));
        assertTrue(camera.isRecording());
        assertTrue(shown(R.id.cl_record_duration));
        // The pattern holds only in the first ten seconds, e.g. "REC 00:03"; longer runs would
        // fail it.
        assertTrue(L9.await(() -> text(R.id.tv_record_duration_text).matches("REC 00:0\\d")));
        recorder.findViewById(R.id.cl_switch_camera_mode).performClick();
        // Checked without waiting: the refusal comes from the click itself while recording, with
        // no camera round trip.
        assertEquals("请停止录像后切换", ShadowToast.getTextOfLatestToast());

        recorder.findViewById(R.id.cl_stop).performClick();
        assertTrue(L9.await(() -> shown(R.id.cl_start)));
        assertFalse(camera.isRecording());
        assertFalse(shown(R.id.cl_record_duration));
    }

    @Test
    public void modeSwitchThenSnapshot() {
        recorder.findViewById(R.id.cl_switch_camera_mode).performClick();
        assertTrue(L9.await(() -> text(R.id.tv_main_view_video).equals("拍照")));
        // Mode 0 is snapshot, as AbstractCamera.cameraMode defines.
        assertEquals(Integer.valueOf(0), camera.value("mode"));
        recorder.findViewById(R.id.cl_start).performClick();
        assertTrue(toast("拍摄成功，请在文件中查看"));
    }

    @Test
    public void cardOutEventThenRefusedAndUnansweredRecording() {
        // Sends a message on the camera's event socket; each toast is awaited before the next
        // event so that it is the latest one in turn.
        camera.event("SD_FULL");
        assertTrue(toast(recorder.getString(R.string.tcp_info_camera_tf_card_full_remind)));
        camera.removeCard();
        assertTrue(toast(recorder.getString(R.string.tcp_info_camera_tf_card_unplug_remind)));
        recorder.findViewById(R.id.cl_start).performClick();
        // With the card out, the camera answers with a non-zero result, which gives this toast
        // rather than a connection error.
        assertTrue(toast("录制失败，请检查相机状态"));
        assertFalse(camera.isRecording());
        camera.close();
        recorder.findViewById(R.id.cl_start).performClick();
        // Once closed, nothing listens on the port, so the request fails with an I/O error and the
        // toast carries the exception's message.
        assertTrue(L9.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("录制失败，Connection refused")));
    }

    @Test
    public void rearLensShowsMirror() {
        assertTrue(shown(R.id.ll_switch_camera));
        assertFalse(shown(R.id.iv_mirror));
        recorder.findViewById(R.id.ll_switch_camera).performClick();
        assertTrue(L9.await(() -> shown(R.id.iv_mirror)));
        // Lens 1 is the rear one; curcamid 0 is the front.
        assertEquals(1, camera.currentCamera());
        recorder.findViewById(R.id.iv_mirror).performClick();
        // The mirror flips the preview horizontally, so scaleX becomes -1.
        assertEquals(-1f, recorder.findViewById(R.id.texture_view).getScaleX(), 0f);
    }

    @Test
    public void livePreviewShowsAtItsFirstFrame() {
        MediaPlayer[] created = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);
        // The shadow player plays only sources it knows, so the camera's RTSP address is
        // registered, with a 600000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("rtsp://127.0.0.1:554"), new ShadowMediaPlayer.MediaInfo(600000, 0));
        // The screen is rebuilt so that the create listener above sees the player it makes.
        recorder = L9.open(MainRecorderActivity.class, new Intent(recorder, MainRecorderActivity.class));
        assertTrue(L9.await(() -> created[0] != null && PlayerManager.player != null));
        TextureView preview = recorder.findViewById(R.id.texture_view);
        SurfaceTexture texture = new SurfaceTexture(0);
        // The view gets the texture in its field and the listener is called by hand, as a shown
        // window would do.
        ReflectionHelpers.setField(preview, "mSurface", texture);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 640, 360);
        assertTrue(L9.await(() -> created[0].isPlaying()));
        // The overlay covers the preview while it plays and stays until the first frame is
        // rendered.
        assertTrue(shown(R.id.view_texture_overlay));
        shadowOf(created[0]).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // Lets the posted view update run before visibility is checked.
        Phone.idle(10);
        assertFalse(shown(R.id.view_texture_overlay));

        // A stream error replays on a new player, the overlay back until its first frame.
        MediaPlayer failed = created[0];
        created[0] = null;
        // An error on the old player must bring up a new player that plays, with the overlay shown
        // again.
        shadowOf(failed).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(L9.await(() -> created[0] != null && created[0].isPlaying() && shown(R.id.view_texture_overlay)));
    }

    @Test
    public void wifiOffGoesHome() {
        // Only the Wi-Fi loss is needed to send the app back to Home.
        Phone.wifiOff();
        Phone.idle(10);
        assertEquals(MainActivity.class.getName(), L9.nextScreen().getComponent().getClassName());
    }

    @Test
    public void backLeavesTheRecordPage() {
        recorder.onBackPressed();
        assertTrue(L9.await(() -> recorder.isFinishing()));
        // Back leaves the record page on the camera, so page() is empty.
        assertEquals("", camera.page());
    }
}
