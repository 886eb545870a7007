/*
 * Robolectric tests that tap the home screen's connect button on a camera network set up through
 * GP, then check where the app goes next. The results checked are the started intent and its
 * SetTime extra, the status text on MainViewController, and the dialogs shown when the phone has
 * no address or the camera never answers. L9.connectFromHome builds MainActivity, taps connect and
 * waits until a screen is started or an AlertDialog is showing. Each test therefore reads its
 * outcome from the returned intent or from the latest dialog. GP.disconnect runs after every test
 * so that connection state does not carry over.
 */
package tortenia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tortenia.com.GPCamDemo.MainActivity;
import tortenia.com.GPCamDemo.MainViewController;
import tortenia.com.GPCamDemo.R;
import tortenia.com.GPCamLib.CamWrapper;
import tortenia.com.utils.SharedPreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class GPConnectTest {
    /**
     * A fresh directory for each test, removed afterwards; it is passed to GP.storage.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit runs this after failing tests too, so a broken test still disconnects.
     */
    @After
    public void disconnect() {
        GP.disconnect();
    }

    @Test
    public void connectReachesTheGpScreenWhichSyncsTimeAndDisconnects() throws Exception {
        GP.storage(folder);
        GP.joinCameraNetwork();
        Intent next = L9.connectFromHome();
        assertEquals(MainViewController.class.getName(), next.getComponent().getClassName());
        // With the IS_CHECK_TIME preference left unset, the intent carries SetTime 1;
        // timeSyncOffSendsNoTime saves false and expects 0.
        assertEquals(1, next.getIntExtra("SetTime", -1));
        MainViewController gp = L9.open(MainViewController.class, next);
        assertEquals("GP_CAM", ((TextView) gp.findViewById(R.id.tv_ssid)).getText().toString());
        TextView status = gp.findViewById(R.id.tv_status);
        // The status text changes only after the camera answers, so it is polled through L9.await
        // for up to 8 s rather than read once.
        assertTrue(L9.await(() -> status.getText().toString().equals("相机时间已同步")));

        // Back must both finish the screen and return the camera status to 0, the same value that
        // leavingWhileTheCameraConnectsCrashesNothing waits to see change when a connection
        // starts.
        gp.onBackPressed();
        assertTrue(gp.isFinishing());
        assertEquals(0, CamWrapper.getComWrapperInstance().GPCamGetStatus());
    }

    @Test
    public void timeSyncOffSendsNoTime() throws Exception {
        // The preference is saved before the home screen is built, so the connect tap reads false
        // and the intent carries 0.
        SharedPreferenceUtil.saveBoolean(RuntimeEnvironment.getApplication(), "IS_CHECK_TIME", false);
        GP.storage(folder);
        GP.joinCameraNetwork();
        Intent next = L9.connectFromHome();
        assertEquals(0, next.getIntExtra("SetTime", -1));
        MainViewController gp = L9.open(MainViewController.class, next);
        // The condition never holds, so this just runs the looper for the full 1.5 s. That gives
        // any late time reply a chance to reach the status view before the empty check.
        L9.await(() -> false, 1500);
        assertEquals("", ((TextView) gp.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void phoneWithNoAddressYetEndsTheSpinner() throws Exception {
        GP.joinCameraNetwork();
        Phone.joinWifi("GP_CAM", "0.0.0.0");
        // With 0 ms the await loop ends before its first check, so no started screen is collected
        // and the result is null. The spinner is therefore read while it is still up.
        assertNull(L9.connectFromHomeWithin(0));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(L9.await(() -> !loading.isShowing(), 3000));
    }

    @Test
    public void leavingWhileTheCameraConnectsCrashesNothing() throws Exception {
        GP.storage(folder);
        GP.joinCameraNetwork();
        // Exceptions thrown on worker threads reach the default handler, not the test thread, so a
        // recording handler is installed. The finally block restores the old one for later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] crash = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
            // Validation is set after setup and before the tap, the same order that
            // L9.connectFromHomeWithin uses.
            Phone.wifiValidated(false);
            home.get().findViewById(R.id.ll_homestart).performClick();
            assertTrue(L9.await(() -> CamWrapper.getComWrapperInstance().GPCamGetStatus() != 0));
            // The home screen is destroyed while the status is non-zero, that is mid-connect. The
            // 2 s run afterwards lets late callbacks land on the destroyed screen.
            home.pause().stop().destroy();
            L9.await(() -> false, 2000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);
    }

    @Test
    public void cameraThatNeverConnectsShowsTheReminder() throws Exception {
        GP.joinCameraNetwork();
        // The 15 s limit is longer than the 8 s default, so the attempt can give up and show its
        // reminder. The AlertDialog also ends the await early.
        assertNull(L9.connectFromHomeWithin(15_000));
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder instanceof AlertDialog && reminder.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.frg_home_network_remind_content),
                ((TextView) reminder.findViewById(android.R.id.message)).getText().toString());
    }
}
