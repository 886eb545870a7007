/*
 * Robolectric tests for MainActivity's album tab over files placed in the phone's save folder.
 * They cover newest-first order, switching between photos and videos, the empty view, and opening
 * an item in LocalPlayActivity. Each test starts from fresh storage with storage permission,
 * writes files with chosen modified times, then opens the tab. Grid positions count date headers
 * and fill cells as well as files.
 */
package tortenia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.TextureView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;

import tortenia.com.GPCamDemo.MainActivity;
import tortenia.com.GPCamDemo.R;
import tortenia.com.GPCamDemo.base.BaseActivity;
import tortenia.com.GPCamDemo.home.LocalPlayActivity;
import tortenia.com.GPCamLib.CamWrapper;

@RunWith(RobolectricTestRunner.class)
public class AlbumTabTest {
    private File saved;

    @Before
    public void phoneFiles() {
        Phone.freshStorage();
        Phone.grant(BaseActivity.checkPermissionStorage());
        saved = new File(CamWrapper.saveFileToDevicePath);
    }

    /**
     * Writes a 1 KiB file and sets its modified time, which decides its order and its day in the
     * grid.
     */
    private void save(String name, long modified) throws Exception {
        File file = new File(saved, name);
        Files.write(file.toPath(), new byte[1024]);
        file.setLastModified(modified);
    }

    /**
     * Builds MainActivity through its full lifecycle, taps the album tab, then idles 100 ms before
     * the grid is read.
     */
    private MainActivity albumTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.cl_almanac).performClick();
        Phone.idle(100);
        return main;
    }

    /** The files the grid shows, in order, leaving out date headers and their row fill. */
    private static String files(MainActivity main) {
        ListAdapter cells = ((GridView) main.findViewById(R.id.asset_grid)).getAdapter();
        StringBuilder names = new StringBuilder();
        // Only File items contribute names, so String date headers and fill cells are skipped.
        for (int i = 0; i < cells.getCount(); i++) {
            if (cells.getItem(i) instanceof File) {
                names.append(((File) cells.getItem(i)).getName()).append(' ');
            }
        }
        return names.toString().trim();
    }

    @Test
    public void photosAndVideosNewestFirstAndRefreshedWhenShownAgain() throws Exception {
        // B is one day newer than A, so the two photos fall on different days; C is a video and
        // belongs to the other list.
        long day = 24 * 3600_000L;
        save("A_1.jpg", 1_700_000_000_000L);
        save("B_1.jpg", 1_700_000_000_000L + day);
        save("C_1.mp4", 1_700_000_000_000L);
        MainActivity main = albumTab();
        assertEquals("B_1.jpg A_1.jpg", files(main));
        // Matches three-cell rows, as in the later test: B's day takes a header row and B's row (3
        // + 3), and A's day takes a header row plus A alone (3 + 1).
        GridView grid = main.findViewById(R.id.asset_grid);
        assertEquals(10, grid.getAdapter().getCount()); // two days: a header row, then each photo on a row of its own
        assertTrue(grid.getAdapter().getItem(0) instanceof String);

        // picture_remote switches the grid to videos, where only C_1.mp4 appears.
        main.findViewById(R.id.picture_remote).performClick();
        assertEquals("C_1.mp4", files(main));

        // D is saved after the tab first loaded and is two days newer than C; going home and back
        // must reload the folder for D to show, and show first.
        save("D_1.mp4", 1_700_000_000_000L + 2 * day);
        main.findViewById(R.id.cl_home).performClick();
        main.findViewById(R.id.cl_almanac).performClick();
        Phone.idle(100);
        assertEquals("D_1.mp4 C_1.mp4", files(main));
    }

    @Test
    public void emptyFolderShowsTheEmptyView() {
        // Empties the save folder so the tab finds no files.
        for (File file : saved.listFiles()) {
            file.delete();
        }
        MainActivity main = albumTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_empshow).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_anim).getVisibility());
    }

    @Test
    public void photoOpensInThePagerWhichCountsAndNames() throws Exception {
        save("A_1.jpg", 1_700_000_000_000L);
        // All three photos are 100 s apart on one day, so a single header precedes C, B, A.
        save("B_1.jpg", 1_700_000_100_000L);
        save("C_1.jpg", 1_700_000_200_000L);
        MainActivity main = albumTab();
        GridView grid = main.findViewById(R.id.asset_grid);
        int position = 4; // header, two fill cells, C, B
        grid.performItemClick(null, position, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        // fileType 1 is sent for a photo here, and 2 for the video in the next test.
        assertEquals(1, open.getIntExtra("fileType", 0));
        assertTrue(open.getStringExtra("playBackUrl").endsWith("B_1.jpg"));

        LocalPlayActivity photo = L9.open(LocalPlayActivity.class, open);
        TextView counter = photo.findViewById(R.id.tv_time);
        TextView title = photo.findViewById(R.id.tv_title);
        // The pager opens on B, second of three in newest-first order, so the counter reads 2/3.
        assertEquals("2/3", counter.getText().toString());
        assertEquals("B_1.jpg", title.getText().toString());
        ((ViewPager2) photo.findViewById(R.id.vp_img)).setCurrentItem(2, false);
        // Index 2 is the third and oldest photo, A.
        assertEquals("3/3", counter.getText().toString());
        assertEquals("A_1.jpg", title.getText().toString());
    }

    @Test
    public void videoPlaysWithItsTimeAndControls() throws Exception {
        save("C_1.mp4", 1_700_000_000_000L);
        MainActivity main = albumTab();
        // In the video list the one video follows the header and two fill cells, at position 3.
        main.findViewById(R.id.picture_remote).performClick();
        ((GridView) main.findViewById(R.id.asset_grid)).performItemClick(null, 3, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(2, open.getIntExtra("fileType", 0));

        // The player is captured when created so its state can be checked; the provider gives any
        // source a 12000 ms duration.
        MediaPlayer[] created = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        LocalPlayActivity video = L9.open(LocalPlayActivity.class, open);
        assertEquals("C_1.mp4", ((TextView) video.findViewById(R.id.tv_title)).getText().toString());
        TextureView surface = video.findViewById(R.id.surface_view);
        // Surface availability is signaled by hand, and the player is expected to be playing
        // afterwards.
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        Phone.idle(100);
        assertTrue(created[0].isPlaying());
        // The rendering-start info is sent before the time label is read; 12000 ms shows as 12s
        // and position 0 as 0s.
        shadowOf(created[0]).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        Phone.idle(100);
        assertEquals("0s / 12s", ((TextView) video.findViewById(R.id.tv_time)).getText().toString());

        video.findViewById(R.id.iv_pause).performClick();
        assertTrue(!created[0].isPlaying() && video.findViewById(R.id.iv_play).getVisibility() == View.VISIBLE);
        video.findViewById(R.id.iv_play).performClick();
        assertTrue(created[0].isPlaying());
        // Full screen requests landscape, and back from it restores portrait.
        video.findViewById(R.id.btn_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
        video.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());
    }
}
