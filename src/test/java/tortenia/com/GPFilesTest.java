/*
 * Robolectric tests of the record-file browser reached from MainViewController after GP.connect.
 * Setup reads the camera's storage folder from the gpcam.storage system property and creates
 * DCIM/Camera on external storage. Tests tap the record-files button, open GPRecordFileActivity
 * via L9.nextScreen, and read the lists the app fills in CommonValueUtils. From a row they open
 * the photo pager or the video viewer and check the downloads into
 * CamWrapper.saveFileToDevicePath, the error toasts and the share intent.
 */
package tortenia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tortenia.com.GPCamDemo.MainViewController;
import tortenia.com.GPCamDemo.R;
import tortenia.com.GPCamDemo.home.FileImagePagerActivity;
import tortenia.com.GPCamDemo.home.FileVideoViewActivity;
import tortenia.com.GPCamLib.CamWrapper;
import tortenia.com.geek.bean.RecordHashMap;
import tortenia.com.geek.ui.GPRecordFileActivity;
import tortenia.com.utils.CommonValueUtils;
import tortenia.com.viidure.player.PlayerManager;

@RunWith(RobolectricTestRunner.class)
public class GPFilesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The directory named by gpcam.storage; tests empty it, delete it, or compare downloaded
     * lengths against its files.
     */
    private File storage;
    private MainViewController gp;

    @Before
    public void connect() throws Exception {
        gp = GP.connect(folder);
        storage = new File(System.getProperty("gpcam.storage"));
        // photoPagerDownloadsAndShares deletes this folder to make a save fail, then recreates it
        // to make the next save succeed.
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
    }

    @After
    public void disconnect() {
        GP.disconnect();
    }

    /**
     * Each call taps the button again on the same gp screen and opens a new list screen, so one
     * test can call it twice.
     */
    private GPRecordFileActivity openFiles() {
        gp.findViewById(R.id.ll_record_files).performClick();
        return L9.open(GPRecordFileActivity.class, L9.nextScreen());
    }

    /**
     * The names keep list order, so comparing with List.of checks both content and the
     * newest-first order.
     */
    private static List<String> names(List<RecordHashMap> list) {
        List<String> names = new ArrayList<>();
        for (RecordHashMap item : list) {
            names.add(item.getFileName());
        }
        return names;
    }

    /** The first row of the shown tab has its thumbnail as a bitmap, not the default picture. */
    private static boolean showsThumbnail(GPRecordFileActivity files) {
        // The page is picked by the pager's current item, which relies on the fragment manager
        // listing pages in tab order.
        Fragment page = files.getSupportFragmentManager().getFragments().get(((ViewPager) files.findViewById(R.id.vpRecord)).getCurrentItem());
        RecyclerView rows = page.getView().findViewById(R.id.recyclerView);
        // With no rows bound yet this gives null and the method returns false, so L9.await keeps
        // polling until a row appears.
        Drawable shown = rows.getChildCount() == 0 ? null : ((ImageView) rows.getChildAt(0).findViewById(R.id.ivPic)).getDrawable();
        // sameAs compares pixels, so a row still showing the default picture does not count as a
        // thumbnail.
        Bitmap picture = ((BitmapDrawable) files.getDrawable(R.drawable.ic_pic_defult)).getBitmap();
        return shown instanceof BitmapDrawable && !((BitmapDrawable) shown).getBitmap().sameAs(picture);
    }

    @Test
    public void listsByTabsNewestFirstWithThumbnails() {
        GPRecordFileActivity files = openFiles();
        // The loading view goes away before the photo list is necessarily full, so the count is
        // awaited separately.
        assertTrue(L9.await(() -> files.findViewById(R.id.lavLoading).getVisibility() == View.GONE));
        assertTrue(L9.await(() -> CommonValueUtils.photoList.size() == 2));
        assertEquals(List.of("MOVI0002.mp4", "MOVI0001.mp4"), names(CommonValueUtils.videoList));
        assertEquals(List.of("PICT0002.jpg", "PICT0001.jpg"), names(CommonValueUtils.photoList));
        assertTrue(L9.await(() -> showsThumbnail(files)));

        RecyclerView tabs = files.findViewById(R.id.rvTab);
        // 50 ms of looper time lets the tab RecyclerView lay out; findViewHolderForAdapterPosition
        // gives null for positions not yet laid out.
        Phone.idle(50);
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, ((ViewPager) files.findViewById(R.id.vpRecord)).getCurrentItem());
        assertTrue(L9.await(() -> showsThumbnail(files)));
    }

    @Test
    public void errorRepliesSayNoStorageOrNoFile() {
        // Emptying the folder first yields the no-file toast. Only an empty directory can then be
        // removed by File.delete, which yields the no-storage toast, so this order is required.
        for (File file : storage.listFiles()) {
            file.delete();
        }
        openFiles();
        assertTrue(L9.await(() -> "没有文件".equals(ShadowToast.getTextOfLatestToast())));
        storage.delete();
        openFiles();
        assertTrue(L9.await(() -> "没有存储卡".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Taps the tab, then the row at position on the files screen: the screen that the row opens. */
    private static Intent tapRow(GPRecordFileActivity files, int tab, int position) {
        // Rows must exist before they are tapped. Each click is followed by idle time so that the
        // pager switch and the page's rows get laid out.
        assertTrue(L9.await(() -> CommonValueUtils.photoList.size() == 2));
        Phone.idle(50);
        ((RecyclerView) files.findViewById(R.id.rvTab)).findViewHolderForAdapterPosition(tab).itemView.performClick();
        Phone.idle(50);
        Fragment page = files.getSupportFragmentManager().getFragments().get(tab);
        ((RecyclerView) page.getView().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView.performClick();
        // This is null if the tap started no screen; L9.open then fails on the intent.
        return shadowOf(files).getNextStartedActivity();
    }

    @Test
    public void photoPagerDownloadsAndShares() {
        GPRecordFileActivity files = openFiles();
        // Tab 1 holds the photos, and row 1 is PICT0001, so the title shows position 2 of 2.
        FileImagePagerActivity pager = L9.open(FileImagePagerActivity.class, tapRow(files, 1, 1));
        TextView title = pager.findViewById(R.id.tv_title);
        assertEquals("PICT0001.jpg(2/2)", title.getText().toString());
        RecyclerView strip = pager.findViewById(R.id.recyclerView);
        Phone.idle(50);
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Gives the pager time to settle on page 0 before the title is read.
        Phone.idle(500);
        assertEquals("PICT0002.jpg(1/2)", title.getText().toString());

        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // With the gallery folder gone, the download fails yet the temp copy exists. This shows
        // the file is fetched into downloadTempPath before the save step.
        assertTrue(camera.delete());
        pager.findViewById(R.id.ll_download).performClick();
        assertTrue(L9.await(() -> pager.getString(R.string.failed).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(new File(CamWrapper.downloadTempPath, "PICT0002.jpg").exists());
        camera.mkdirs();
        pager.findViewById(R.id.ll_download).performClick();
        assertTrue(L9.await(() -> pager.getString(R.string.file_save_path).equals(ShadowToast.getTextOfLatestToast())));
        // Saved copies get a suffix after the name, so they are matched by prefix. Exactly one
        // match shows that only the second tap saved.
        File[] saved = new File(CamWrapper.saveFileToDevicePath).listFiles((dir, name) -> name.startsWith("PICT0002_"));
        assertEquals(1, saved.length);
        assertEquals(new File(storage, "PICT0002.jpg").length(), saved[0].length());

        pager.findViewById(R.id.ll_share).performClick();
        // Share starts a chooser wrapping a SEND intent, so the stream URI is taken from
        // EXTRA_INTENT first. Its path ending in the saved name shows the saved copy is what gets
        // shared.
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.record.nike.fileProvider", shared.getAuthority());
        assertTrue(shared.getPath().endsWith(saved[0].getName()));
        files.finish();
    }

    @Test
    public void videoViewFetchesTheCopyThenPlays() {
        Intent open = tapRow(openFiles(), 0, 1);
        // The provider must be set before the player prepares; it gives every source a 60 s
        // duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        FileVideoViewActivity video = L9.open(FileVideoViewActivity.class, open);
        ((TextureView) video.findViewById(R.id.surface_view)).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        assertEquals("MOVI0001.mp4", ((TextView) video.findViewById(R.id.tv_title)).getText().toString());
        TextView message = video.findViewById(R.id.tv_message);
        // The message reaching the save-path text marks the end of the copy, so the file checks
        // below run only after it.
        assertTrue(L9.await(() -> message.getText().toString().equals(video.getString(R.string.file_save_path))));
        File[] saved = new File(CamWrapper.saveFileToDevicePath).listFiles((dir, name) -> name.startsWith("MOVI0001_"));
        assertEquals(1, saved.length);
        assertEquals(new File(storage, "MOVI0001.mp4").length(), saved[0].length());
        assertTrue(L9.await(PlayerManager::isPlaying));
    }
}
