package tortenia.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import tortenia.com.GPCamDemo.SplashActivity;

/**
 * The app's start under Robolectric (not a test). It plays the host: the phone, its network
 * (-Dwifi=SSID joins a camera's Wi-Fi whose host .1 is this machine), its prompts (permissions
 * are allowed), its display (video surfaces, turning to the orientation asked for), its apps (a
 * dialer) and Bluetooth cameras nearby (-Dbluetooth=NAME,...). It launches SplashActivity with
 * the real manifest and application, waits until the screen is quiet, prints the texts on screen
 * and saves a screenshot to -Dscreens (target/screens). Each step of -Dtaps (comma-separated) is
 * then applied on whatever window shows, followed by the same: a view id name; id#n, the n-th row
 * or cell of a list, grid or recycler; id=text, typed into a field; "text", whatever shows that
 * text, or a link with that text inside a text; back; wait:N, N seconds; wifi:off. A step waits
 * while a progress dialog shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final File screens = new File(System.getProperty("screens", "target/screens"));
    private final String wifi = System.getProperty("wifi");
    private final Set<Object> answered = Collections.newSetFromMap(new WeakHashMap<>());
    private final List<BluetoothDevice> cameras = new ArrayList<>();
    private final Map<BluetoothGatt, String> received = new HashMap<>();
    private final Map<View, Long> drawn = new WeakHashMap<>();
    private final Map<MediaPlayer, Object> rendering = new HashMap<>();
    private CharSequence shownToast;
    private int step;

    /** Thrown in place of the app's System.exit, so the run ends normally. */
    private static final class AppClosed extends RuntimeException {
    }

    @Test
    public void start() throws IOException {
        screens.mkdirs();
        phone();
        SecurityManager exits = closeWithoutExit();
        try {
            stack.push(Robolectric.buildActivity(SplashActivity.class).setup());
            settle(3000);
            show("start");
            for (String tap : System.getProperty("taps", "").split(",")) {
                if (!tap.trim().isEmpty()) {
                    tap(tap.trim());
                    show(tap.trim());
                }
            }
        } catch (AppClosed closed) {
            System.out.println("[the app closed]");
        } finally {
            if (exits != null) {
                System.setSecurityManager(null);
            }
        }
    }

    /** The phone: its Wi-Fi, camera folder, dialer, video playback and Bluetooth cameras. */
    private void phone() throws IOException {
        if (wifi != null) {
            Phone.joinWifi(wifi, "127.0.0.5");
        }
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity");
        shadowOf(pm).addActivityIfNotPresent(dialer);
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        shadowOf(pm).addIntentFilterForActivity(dialer, dial);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> rendering.put(player, null));
        String names = System.getProperty("bluetooth", "");
        if (!names.isEmpty()) {
            BluetoothAdapter adapter = bluetooth();
            shadowOf(adapter).setEnabled(true);
            for (String name : names.split(",")) {
                BluetoothDevice camera = adapter.getRemoteDevice(String.format("AA:BB:CC:DD:EE:%02X", cameras.size() + 1));
                shadowOf(camera).setName(name.trim());
                cameras.add(camera);
            }
        }
    }

    private static BluetoothAdapter bluetooth() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** The app ends its process with System.exit: the host turns that into the end of the run. */
    private static SecurityManager closeWithoutExit() {
        SecurityManager manager = new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new AppClosed();
            }
        };
        try {
            System.setSecurityManager(manager);
            return manager;
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    private Activity current() {
        return stack.peek().get();
    }

    /** The dialog that shows on the current screen, the latest first: another screen covers it. */
    private Dialog dialog() {
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(shown);
        return shown.stream().filter(dialog -> dialog.isShowing() && screen(dialog.getContext()) == current()).findFirst().orElse(null);
    }

    private static Context screen(Context context) {
        return context instanceof ContextWrapper && !(context instanceof Activity) ? screen(((ContextWrapper) context).getBaseContext()) : context;
    }

    /** The window on top: the dialog that shows, else the screen. */
    private View window() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    private void tap(String tap) {
        if (tap.equals("back")) {
            Dialog dialog = dialog();
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                current().onBackPressed();
            }
        } else if (tap.startsWith("wait:")) {
            settle(Long.parseLong(tap.substring(5)) * 1000);
            return;
        } else if (tap.equals("wifi:off")) {
            Phone.wifiOff();
        } else if (tap.startsWith("\"") && tap.endsWith("\"") && tap.length() > 1) {
            String text = tap.substring(1, tap.length() - 1);
            View shown = shown(window()).stream()
                    .filter(view -> view instanceof TextView && text.equals(((TextView) view).getText().toString())).findFirst().orElse(null);
            while (shown != null && !shown.isClickable() && shown.getParent() instanceof View) {
                shown = (View) shown.getParent();
            }
            if (shown != null) {
                shown.performClick();
            } else if (!tapLink(text)) {
                System.out.println("[nothing shows " + tap + "]");
            }
        } else {
            int split = Math.max(tap.indexOf('#'), tap.indexOf('='));
            View view = view(split < 0 ? tap : tap.substring(0, split));
            if (view == null) {
                System.out.println("[no view " + tap + " on this screen]");
            } else if (split < 0) {
                view.performClick();
            } else if (tap.charAt(split) == '=') {
                ((TextView) view).setText(tap.substring(split + 1));
            } else if (!tapRow(view, Integer.parseInt(tap.substring(split + 1)))) {
                System.out.println("[no row " + tap + " on this screen]");
            }
        }
        settle(0);
    }

    /** Taps the link with that text inside a text on screen: whether one shows. */
    private boolean tapLink(String text) {
        for (View view : shown(window())) {
            if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
                Spanned shown = (Spanned) ((TextView) view).getText();
                for (ClickableSpan link : shown.getSpans(0, shown.length(), ClickableSpan.class)) {
                    if (text.equals(shown.subSequence(shown.getSpanStart(link), shown.getSpanEnd(link)).toString())) {
                        link.onClick(view);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The view with that id name on screen, in the dialog first. */
    private View view(String name) {
        int id = current().getResources().getIdentifier(name, "id", current().getPackageName());
        List<View> shown = shown(window());
        shown.addAll(shown(current().getWindow().getDecorView()));
        return shown.stream().filter(view -> id != 0 && view.getId() == id).findFirst().orElse(null);
    }

    /**
     * The views on screen under root, parents first: not hidden, and not scrolled or paged away
     * (a web page has no renderer to give it a size).
     */
    private static List<View> shown(View root) {
        List<View> shown = new ArrayList<>();
        if (root.isShown() && (root.getGlobalVisibleRect(new Rect()) || root instanceof WebView)) {
            shown.add(root);
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                shown.addAll(shown(((ViewGroup) root).getChildAt(i)));
            }
        }
        return shown;
    }

    /** Taps the row of a list, grid or recycler: whether it has that row. */
    private static boolean tapRow(View list, int row) {
        if (list instanceof AdapterView) {
            AdapterView<?> cells = (AdapterView<?>) list;
            if (row < cells.getCount()) {
                cells.performItemClick(cells.getAdapter().getView(row, null, cells), row, cells.getAdapter().getItemId(row));
            }
            return row < cells.getCount();
        }
        RecyclerView rows = (RecyclerView) list;
        rows.scrollToPosition(row);
        Phone.idle(50);
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(row);
        if (holder != null) {
            holder.itemView.performClick();
        }
        return holder != null;
    }

    /**
     * Runs the main looper in step with real time, so that worker threads and the cameras answer
     * meanwhile, doing the host's part, until the screen has been quiet for a second with no
     * progress dialog (at least millis, and 6 s more at most, or 30 s while a progress dialog shows).
     */
    private void settle(long millis) {
        long start = System.currentTimeMillis();
        String last = "";
        long quietSince = start;
        long end = start + millis + 6000;
        while (System.currentTimeMillis() < end) {
            Phone.idle(50);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            host();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                launch(next);
            } else if (current().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (stack.isEmpty()) {
                    throw new AppClosed();
                }
                stack.peek().restart().start().resume();
            }
            boolean given = giveSurfaces(current().getWindow().getDecorView());
            String texts = current() + " " + dialog() + " " + texts(current().getWindow().getDecorView());
            if (progress()) {
                quietSince = System.currentTimeMillis();
                end = Math.max(end, Math.min(quietSince + 6000, start + millis + 30000));
            } else if (given || !texts.equals(last)) {
                last = texts;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 1000 && System.currentTimeMillis() - start >= millis) {
                return;
            }
        }
        if (progress()) {
            System.out.println("[a progress dialog still shows after 30 s]");
        }
    }

    /** A dialog that cannot be cancelled and shows nothing to tap: a user waits for it to go. */
    private boolean progress() {
        Dialog dialog = dialog();
        return dialog != null && !shadowOf(dialog).isCancelable()
                && shown(dialog.getWindow().getDecorView()).stream().noneMatch(View::isClickable);
    }

    /** What the phone does on its own: answers prompts and Bluetooth, shows video frames, turns the display. */
    private void host() {
        Phone.wifiValidated(wifi == null);
        Activity activity = current();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null && answered.add(asked)) {
            Phone.grant(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        if (!cameras.isEmpty()) {
            bluetoothCameras();
        }
        for (MediaPlayer player : rendering.keySet()) {
            Object source = shadowOf(player).getDataSource();
            if (player.isPlaying() && rendering.put(player, source) != source) {
                shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
        int wanted = activity.getRequestedOrientation();
        boolean land = wanted == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        boolean turn = land || wanted == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (turn && land != (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            System.out.println("[the display turns to " + (land ? "landscape" : "portrait") + "]");
            RuntimeEnvironment.setQualifiers(land ? "w640dp-h360dp-land-xhdpi" : "w360dp-h640dp-port-xhdpi");
            stack.peek().configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration()).visible();
        }
    }

    /** The display gives each shown video view its surface once its first frames are drawn: whether it gave one. */
    private boolean giveSurfaces(View root) {
        boolean given = false;
        for (View view : shown(root)) {
            if (view instanceof TextureView && ((TextureView) view).getSurfaceTextureListener() != null
                    && System.currentTimeMillis() - drawn.computeIfAbsent(view, v -> System.currentTimeMillis()) > 300 && answered.add(view)) {
                SurfaceTexture surface = new SurfaceTexture(0);
                ReflectionHelpers.setField(view, "mSurface", surface);
                ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
                given = true;
            }
        }
        return given;
    }

    /** The cameras answer each scan, accept each connection with their Wi-Fi service, and say what they got. */
    private void bluetoothCameras() {
        for (ScanCallback scan : shadowOf(bluetooth().getBluetoothLeScanner()).getScanCallbacks()) {
            if (answered.add(scan)) {
                for (BluetoothDevice camera : cameras) {
                    scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(camera, null, -50, 0));
                }
            }
        }
        for (BluetoothDevice camera : cameras) {
            for (BluetoothGatt gatt : shadowOf(camera).getBluetoothGatts()) {
                if (answered.add(gatt)) {
                    Phone.acceptConnection(camera, gatt);
                }
                byte[] written = shadowOf(gatt).getLatestWrittenBytes();
                String got = written == null ? null : new String(written, StandardCharsets.UTF_8);
                if (got != null && !got.equals(received.put(gatt, got))) {
                    System.out.println("[Bluetooth camera " + camera.getName() + " received " + got + "]");
                }
            }
        }
    }

    private void launch(Intent intent) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            System.out.println("[allows " + String.join(", ", intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + "]");
            return;
        }
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(current().getPackageName())) {
            System.out.println("[opens the system screen " + intent.getAction() + (intent.getData() != null ? " " + intent.getData() : "") + "]");
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> previous = stack.peek();
            previous.pause();
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && stack.stream().anyMatch(c -> c.get().getClass() == screen)) {
                while (current().getClass() != screen) {
                    stack.pop().stop().destroy();
                }
                stack.peek().newIntent(intent).restart().start().resume();
                return;
            }
            stack.push(Robolectric.buildActivity(screen, intent).setup());
            previous.stop();
            if (previous.get().isFinishing()) {
                stack.remove(previous);
                previous.destroy();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void show(String after) throws IOException {
        Activity activity = current();
        Dialog dialog = dialog();
        System.out.println("==== " + (++step) + ". after " + after + ": " + activity.getClass().getSimpleName()
                + (dialog != null ? " with a dialog" : ""));
        System.out.print(texts(activity.getWindow().getDecorView()));
        if (dialog != null) {
            System.out.println("  -- dialog --");
            System.out.print(texts(dialog.getWindow().getDecorView()));
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(shownToast)) {
            System.out.println("  toast: " + toast);
        }
        shownToast = toast;
        File png = new File(screens, String.format("%02d-%s.png", step, after.replaceAll("[\\\\/:\"*?<>|\\s]", "")));
        try (OutputStream out = new FileOutputStream(png)) {
            screenshot(activity, dialog).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + png.getPath());
    }

    /** The texts on screen, a line each, with the address that each web page loaded. */
    private static String texts(View root) {
        StringBuilder texts = new StringBuilder();
        for (View view : shown(root)) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.append("  ").append(((TextView) view).getText()).append('\n');
            } else if (view instanceof WebView) {
                texts.append("  [web page ").append(String.valueOf(shadowOf((WebView) view).getLastLoadedUrl()).trim()).append("]\n");
            }
        }
        return texts.toString();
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
