package tortenia.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import tortenia.com.GPCamDemo.SplashActivity;

/**
 * The app's start under Robolectric (not a test): launches SplashActivity with the real manifest
 * and application, runs the main looper until what comes next shows, prints the texts on screen
 * and saves a screenshot. The taps (-Dtaps=id,id,... by view id name, or "back") are applied in
 * order on whatever window shows, each followed by the same. Screenshots go to -Dscreens
 * (target/screens).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final File screens = new File(System.getProperty("screens", "target/screens"));
    private CharSequence shownToast;
    private int step;

    @Test
    public void start() throws IOException {
        screens.mkdirs();
        stack.push(Robolectric.buildActivity(SplashActivity.class).setup());
        settle();
        show("start");
        String taps = System.getProperty("taps", "");
        for (String tap : taps.split(",")) {
            if (tap.trim().isEmpty()) {
                continue;
            }
            tap(tap.trim());
            settle();
            show(tap.trim());
        }
    }

    private Activity current() {
        return stack.peek().get();
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void tap(String name) {
        if (name.equals("back")) {
            Dialog dialog = dialog();
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                current().onBackPressed();
            }
            return;
        }
        int id = current().getResources().getIdentifier(name, "id", current().getPackageName());
        Dialog dialog = dialog();
        View view = dialog != null && dialog.findViewById(id) != null ? dialog.findViewById(id) : current().findViewById(id);
        if (id == 0 || view == null) {
            System.out.println("[no view " + name + " on this screen]");
            return;
        }
        view.performClick();
    }

    /** Runs the main looper, up to 6 s, until another screen or dialog shows. */
    private void settle() {
        Dialog before = dialog();
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                launch(next);
                return;
            }
            if (current().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (stack.isEmpty()) {
                    System.out.println("[the app closed]");
                    System.exit(0);
                }
                stack.peek().restart().start().resume();
                return;
            }
            Dialog dialog = dialog();
            if (dialog != null && dialog != before) {
                return;
            }
        }
    }

    private void launch(Intent intent) {
        if (intent.getComponent() == null) {
            System.out.println("[opens the system screen " + intent.getAction() + "]");
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> previous = stack.peek();
            previous.pause();
            stack.push(Robolectric.buildActivity(screen, intent).setup());
            previous.stop();
            if (previous.get().isFinishing()) {
                stack.remove(previous);
                previous.destroy();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void show(String after) throws IOException {
        Activity activity = current();
        Dialog dialog = dialog();
        System.out.println("==== " + (++step) + ". after " + after + ": " + activity.getClass().getSimpleName()
                + (dialog != null ? " with a dialog" : ""));
        printTexts(activity.getWindow().getDecorView(), "  ");
        if (dialog != null) {
            System.out.println("  -- dialog --");
            printTexts(dialog.getWindow().getDecorView(), "  ");
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(shownToast)) {
            System.out.println("  toast: " + toast);
        }
        shownToast = toast;
        File png = new File(screens, String.format("%02d-%s.png", step, after));
        try (OutputStream out = new FileOutputStream(png)) {
            screenshot(activity, dialog).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + png.getPath());
    }

    private static void printTexts(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static Bitmap screenshot(Activity activity, Dialog dialog) {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.save();
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }
}
