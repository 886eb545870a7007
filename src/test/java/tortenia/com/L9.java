package tortenia.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.L9Camera;
import tortenia.com.GPCamDemo.MainActivity;
import tortenia.com.GPCamDemo.R;
import tortenia.com.GPCamDemo.base.BaseActivity;
import tortenia.com.GPCamLib.CamWrapper;

/** Test helper: the stand-in L9 camera on 127.0.0.1 and the phone on its Wi-Fi. */
final class L9 {
    private L9() {
    }

    static L9Camera start(TemporaryFolder folder) throws IOException {
        L9Camera camera = new L9Camera(folder.newFolder("l9")).start(0);
        CamWrapper.COMMAND_PORT = camera.httpPort();
        Phone.freshStorage();
        Phone.joinWifi("L9_CAM", "127.0.0.5");
        Phone.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Phone.grant(BaseActivity.checkPermissionStorage());
        return camera;
    }

    /** Runs the main looper, the worker threads answering meanwhile, until done holds (8 s at most). */
    static boolean await(BooleanSupplier done) {
        return await(done, 8000);
    }

    static boolean await(BooleanSupplier done, long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            if (done.getAsBoolean()) {
                return true;
            }
            Phone.idle(20);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    /** Taps "connect" on Home and waits for the screen that it opens. */
    static Intent connectFromHome() {
        return connectFromHomeWithin(8000);
    }

    static Intent connectFromHomeWithin(long millis) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.wifiValidated(false);
        main.findViewById(R.id.ll_homestart).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || ShadowDialog.getLatestDialog() instanceof AlertDialog, millis);
        return next[0];
    }

    /** Waits for the next screen that the app starts. */
    static Intent nextScreen() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen that the app started: fails unless the intent is there and names it. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
