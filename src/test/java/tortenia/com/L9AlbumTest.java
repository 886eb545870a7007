/*
 * Robolectric tests of the album for an L9 camera. L9.start serves a folder of camera files over
 * HTTP on a free port and puts the phone on the camera's Wi-Fi with permissions granted. Before
 * each test, 35 loop videos and one photo are written there, and connecting from home leads to
 * MainRecorderActivity. Its file list opens AlbumActivity while the camera reports the playback
 * page. Tests read the grid of the current ViewPager2 page, page and refresh it, mark downloads
 * and delete in multi-select. They also drive PlayBackActivity through play, download, next,
 * previous and delete. camera.close runs after each test.
 */
package tortenia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.L9Camera;
import tortenia.com.GPCamDemo.R;
import tortenia.com.GPCamLib.CamWrapper;
import tortenia.com.database.DatabaseManager;
import tortenia.com.database.entity.DownloadDataEntityModel;
import tortenia.com.viidure.album.AlbumActivity;
import tortenia.com.viidure.album.playback.PlayBackActivity;
import tortenia.com.viidure.main.MainRecorderActivity;
import tortenia.com.viidure.player.PlayerManager;

@RunWith(RobolectricTestRunner.class)
public class L9AlbumTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private L9Camera camera;
    private File cameraFiles;
    private AlbumActivity album;

    /**
     * Writes a zero-filled file of the given size and sets its modified time; downloads are later
     * checked by length.
     */
    private void addFile(String name, int size, long modified) throws Exception {
        File file = new File(cameraFiles, name);
        Files.write(file.toPath(), new byte[size]);
        file.setLastModified(modified);
    }

    @Before
    public void openAlbum() throws Exception {
        camera = L9.start(folder);
        cameraFiles = new File(folder.getRoot(), "l9");
        // For example, i=0 gives loop/20240101_120000_F.mp4 and i=34 gives
        // loop/20240108_120034_F.mp4, since 34 % 9 + 1 is 8 and 34 is even. Modified times are one
        // second apart, so i=34 is the newest.
        for (int i = 0; i < 35; i++) {
            addFile(String.format("loop/2024010%d_1200%02d_%s.mp4", i % 9 + 1, i, i % 2 == 0 ? "F" : "B"), 20_000 + i, 1_700_000_000_000L + i * 1000L);
        }
        addFile("photo/20240101_120000.jpg", 4096, 1_700_000_000_000L);
        MainRecorderActivity recorder = L9.open(MainRecorderActivity.class, L9.connectFromHome());
        recorder.findViewById(R.id.cl_file_list).performClick();
        Intent next = L9.nextScreen();
        assertEquals(AlbumActivity.class.getName(), next.getComponent().getClassName());
        // The camera reports the playback page while the album is open and an empty page after
        // back.
        assertEquals("playback", camera.page());
        album = L9.open(AlbumActivity.class, next);
    }

    @After
    public void stop() {
        camera.close();
    }

    private GridView grid() {
        // ViewPager2's FragmentStateAdapter tags its fragments "f" plus the item id, which by
        // default is the position. The method returns null until the page has a view, so await
        // conditions check for null first.
        Fragment page = album.getSupportFragmentManager().findFragmentByTag("f" + ((androidx.viewpager2.widget.ViewPager2) album.findViewById(R.id.viewPager)).getCurrentItem());
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.gv_files);
    }

    private void tapFile(int position) {
        GridView grid = grid();
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
    }

    @Test
    public void tabsAndPagedGrid() {
        TabLayout tabs = album.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("循环录影", tabs.getTabAt(0).getText().toString());
        // The first load shows 33 of the 35 videos; load-more fetches the other 2.
        assertTrue(L9.await(() -> grid().getCount() == 33));
        ((SmartRefreshLayout) grid().getParent()).autoLoadMore();
        assertTrue(L9.await(() -> grid().getCount() == 35));

        tabs.getTabAt(1).select();
        // Tab 1 has no files, so its page shows the empty view found two levels above the grid.
        assertTrue(L9.await(() -> grid() != null && ((View) grid().getParent().getParent()).findViewById(R.id.cl_empty).getVisibility() == View.VISIBLE));
    }

    @Test
    public void downloadedMarkLeavesARecycledCell() {
        DownloadDataEntityModel saved = new DownloadDataEntityModel();
        // This is the i=34 file, the newest, so after the refresh it is grid position 0 and that
        // cell shows the downloaded mark.
        saved.fullName = "loop/20240108_120034_F.mp4";
        boolean[] stored = new boolean[1];
        DatabaseManager.insert(saved, new DatabaseManager.DatabaseCallback() {
            @Override
            public void succeed(List<DownloadDataEntityModel> models) {
                stored[0] = true;
            }

            @Override
            public void failed() {
            }
        });
        assertTrue(L9.await(() -> stored[0]));
        ((SmartRefreshLayout) grid().getParent()).autoRefresh();
        View[] cell = new View[1];
        assertTrue(L9.await(() -> grid().getCount() == 33
                && (cell[0] = grid().getAdapter().getView(0, null, grid())).findViewById(R.id.tv_been_downloaded).getVisibility() == View.VISIBLE));
        // Passing cell 0 as the convertView for position 1 checks that a reused cell has its
        // downloaded mark cleared.
        grid().getAdapter().getView(1, cell[0], grid());
        assertEquals(View.GONE, cell[0].findViewById(R.id.tv_been_downloaded).getVisibility());
    }

    @Test
    public void multiSelectDeletes() {
        assertTrue(L9.await(() -> grid().getCount() == 33));
        album.findViewById(R.id.tv_select).performClick();
        assertEquals(View.VISIBLE, album.findViewById(R.id.rl_select_bar).getVisibility());
        tapFile(0);
        tapFile(1);
        assertEquals("已选择2项", ((TextView) album.findViewById(R.id.tv_select_count)).getText().toString());
        album.findViewById(R.id.tv_delete).performClick();
        TextView count = album.findViewById(R.id.tv_select_count);
        assertTrue(L9.await(() -> count.getText().toString().equals("已选择0项")));
        // Deleting two selected files leaves 33 of 35 on the camera and 31 of 33 in the grid, and
        // the selection count returns to 0.
        assertEquals(33, new File(cameraFiles, "loop").list().length);
        assertEquals(31, grid().getCount());
    }

    @Test
    public void playbackPlaysDownloadsAndDeletes() throws Exception {
        assertTrue(L9.await(() -> grid().getCount() == 33));
        tapFile(0);
        Intent open = L9.nextScreen();
        assertEquals(PlayBackActivity.class.getName(), open.getComponent().getClassName());
        // Videos open with fileType 2 and photos with 1, as photoPlaybackShowsTheImage checks.
        assertEquals(2, open.getIntExtra("fileType", 0));
        String first = open.getStringExtra("fileName");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlayBackActivity playback = L9.open(PlayBackActivity.class, open);
        TextView title = playback.findViewById(R.id.tv_title);
        assertEquals(new File(first).getName(), title.getText().toString());
        RecyclerView clips = playback.findViewById(R.id.rv_video);
        // The clip strip lists all 35 videos, not only the 33 loaded into the grid.
        assertTrue(L9.await(() -> clips.getAdapter().getItemCount() == 35));
        TextureView video = playback.findViewById(R.id.surface_view);
        // Robolectric creates no surface, so the listener is called by hand to start the player.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        assertTrue(L9.await(PlayerManager::isPlaying));
        playback.findViewById(R.id.iv_pause).performClick();
        assertFalse(PlayerManager.isPlaying());
        playback.findViewById(R.id.iv_play).performClick();
        assertTrue(PlayerManager.isPlaying());

        playback.findViewById(R.id.ll_download).performClick();
        // The saved copy keeps the camera file's name unchanged.
        File saved = new File(CamWrapper.saveFileToDevicePath, new File(first).getName());
        TextView label = playback.findViewById(R.id.tv_download);
        assertTrue(L9.await(() -> label.getText().toString().equals("已下载")));
        assertEquals(new File(cameraFiles, first).length(), saved.length());

        // Moving to an undownloaded clip resets the label; going back shows the first clip as
        // downloaded again.
        playback.findViewById(R.id.iv_next).performClick();
        String second = title.getText().toString();
        assertFalse(second.equals(new File(first).getName()));
        assertTrue(L9.await(() -> label.getText().toString().equals("下载")));
        playback.findViewById(R.id.iv_previous).performClick();
        assertEquals(new File(first).getName(), title.getText().toString());
        assertTrue(L9.await(() -> label.getText().toString().equals("已下载")));

        playback.findViewById(R.id.ll_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the delete, the first file is gone from the camera folder and playback moves on to
        // the second clip.
        assertTrue(L9.await(() -> !new File(cameraFiles, first).exists() && title.getText().toString().equals(second)));

        // With the camera closed, a delete fails: a failure toast appears, the title stays, and
        // playback goes on.
        camera.close();
        playback.findViewById(R.id.ll_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(L9.await(() -> playback.getString(R.string.failed).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(second, title.getText().toString());
        assertTrue(L9.await(PlayerManager::isPlaying));
    }

    @Test
    public void photoPlaybackShowsTheImage() {
        ((TabLayout) album.findViewById(R.id.tabLayout)).getTabAt(2).select();
        assertTrue(L9.await(() -> grid() != null && grid().getCount() == 1));
        tapFile(0);
        Intent open = L9.nextScreen();
        assertEquals(1, open.getIntExtra("fileType", 0));
        PlayBackActivity playback = L9.open(PlayBackActivity.class, open);
        assertEquals(View.VISIBLE, playback.findViewById(R.id.iv_img).getVisibility());
        assertEquals(View.GONE, playback.findViewById(R.id.cl_video).getVisibility());
        playback.findViewById(R.id.iv_back).performClick();
        assertTrue(playback.isFinishing());
    }

    @Test
    public void backLeavesTheFolderPage() {
        // Back returns to MainRecorderActivity and leaves the camera on the empty page.
        album.onBackPressed();
        assertEquals(MainRecorderActivity.class.getName(), L9.nextScreen().getComponent().getClassName());
        assertEquals("", camera.page());
    }
}
