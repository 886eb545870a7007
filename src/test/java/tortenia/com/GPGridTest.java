/*
 * Robolectric tests of FilesActivity, the grid opened by the photo or video button on
 * MainViewController after GP.connect. openGrid taps a button, opens the started screen and waits
 * for both entries to load; tap simulates an item click. Tests check thumbnails written to
 * CamWrapper.CamDefaultFolderNameThumbnail, the extras passed to the pager and video screens, and
 * a recorded time read from a thumbnail's header.
 */
package tortenia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import tortenia.com.GPCamDemo.MainViewController;
import tortenia.com.GPCamDemo.R;
import tortenia.com.GPCamDemo.home.FileImagePagerActivity;
import tortenia.com.GPCamDemo.home.FileVideoViewActivity;
import tortenia.com.GPCamDemo.home.FilesActivity;
import tortenia.com.GPCamLib.CamWrapper;

@RunWith(RobolectricTestRunner.class)
public class GPGridTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File storage;
    private MainViewController gp;

    @Before
    public void connect() throws Exception {
        gp = GP.connect(folder);
        storage = new File(System.getProperty("gpcam.storage"));
    }

    @After
    public void disconnect() {
        GP.disconnect();
    }

    private FilesActivity openGrid(int button) {
        gp.findViewById(button).performClick();
        // The screen is started from the application, so the intent is read from the application's
        // shadow, not from gp.
        FilesActivity files = L9.open(FilesActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        GridView grid = files.findViewById(R.id.gv_files);
        assertTrue(L9.await(() -> grid.getCount() == 2));
        return files;
    }

    private static void tap(FilesActivity files, int position) {
        GridView grid = files.findViewById(R.id.gv_files);
        // performItemClick needs a cell view; getView with a null convertView builds a fresh one,
        // which is enough for the click listener.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
    }

    @Test
    public void photosListWithThumbnailsAndOpen() throws Exception {
        FilesActivity files = openGrid(R.id.ll_photo_files);
        GridView grid = files.findViewById(R.id.gv_files);
        TextView first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.textView1);
        assertEquals("PICT0001.jpg", first.getText().toString());
        assertTrue(L9.await(() -> new File(CamWrapper.CamDefaultFolderNameThumbnail, "Thumbnail_PICT0002.jpg").exists()));

        tap(files, 1);
        Intent pager = shadowOf(files).getNextStartedActivity();
        assertEquals(FileImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra("position", -1));

        // With a saved copy of PICT0001 present, tapping row 0 shows a dialog instead of starting
        // the pager that row 1 opened.
        File saved = new File(CamWrapper.saveFileToDevicePath, "PICT0001.jpg");
        saved.getParentFile().mkdirs();
        Files.copy(new File(storage, "PICT0001.jpg").toPath(), saved.toPath());
        tap(files, 0);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        Phone.idle(10);
        // After 10 ms of looper time the dialog's image has been laid out, with the width checked
        // here.
        assertEquals(1080, shown.findViewById(R.id.iv_image).getWidth());
    }

    @Test
    public void videosOpenWithTheirIndexAndRecordedTime() throws Exception {
        FilesActivity files = openGrid(R.id.ll_video_files);
        tap(files, 1);
        Intent video = shadowOf(files).getNextStartedActivity();
        assertEquals(FileVideoViewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(1, video.getIntExtra("FileIndex", -1));
        // Without a TIME tag in the thumbnail, no FileTime extra is sent.
        assertFalse(video.hasExtra("FileTime"));

        // The header holds the tag TIME at bytes 25 to 28 and the value at bytes 29 to 32. Read
        // low byte first, the bytes 10 32 54 76 give 0x76543210, as the final assertion expects.
        byte[] header = new byte[64];
        System.arraycopy("TIME".getBytes(), 0, header, 25, 4);
        header[29] = 0x10;
        header[30] = 0x32;
        header[31] = 0x54;
        header[32] = 0x76;
        File thumbnail = new File(CamWrapper.CamDefaultFolderNameThumbnail, "Thumbnail_MOVI0002.mp4");
        // Waits until the app has written a thumbnail long enough to reach byte 32, then 300 ms
        // more before overwriting it.
        assertTrue(L9.await(() -> thumbnail.length() > 33));
        L9.await(() -> false, 300);
        Files.write(thumbnail.toPath(), header);
        tap(files, 1);
        assertEquals(0x76543210L, shadowOf(files).getNextStartedActivity().getLongExtra("FileTime", 0));
    }
}
