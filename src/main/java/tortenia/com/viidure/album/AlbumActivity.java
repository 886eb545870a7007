/*
 * Album screen that pages through one TabPageFragment per camera folder from
 * CameraManager.getCameraConfigFolders(). Each tab is titled with the second element of that
 * folder's Pair. Selection mode is driven from here: select swaps the tab strip for a select bar
 * and a bottom bar, finish and cancel swap them back, and delete asks the current fragment to
 * remove its selection while the loading dialog shows. Leaving by the back button or the back key
 * first tells the camera to exit the folder page, then opens MainRecorderActivity whatever the
 * outcome.
 */
package tortenia.com.viidure.album;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.record.nike.R;

import tortenia.com.CamApplication;
import tortenia.com.viidure.ViidureBaseActivity;
import tortenia.com.viidure.camera.CameraManager;
import tortenia.com.viidure.main.MainRecorderActivity;
import tortenia.com.viidure.utils.LogEntry;

public class AlbumActivity extends ViidureBaseActivity {
    private ViewPager2 viewPager2;
    private TabLayout tableLayout;
    TabPagerAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_album);

        viewPager2 = (ViewPager2) findViewById(R.id.viewPager);
        tableLayout = findViewById(R.id.tabLayout);
        Log.e(TAG, "AlbumActivity onCreate");
        adapter = new TabPagerAdapter(AlbumActivity.this);
        viewPager2.setAdapter(adapter);
        // Every folder page stays attached, so the refresh that a page starts off screen is not lost.
        viewPager2.setOffscreenPageLimit(adapter.getItemCount());
        // The mediator below takes the tab count from the adapter and the titles from the folder
        // list by position, so both must match in size and order.
        viewPager2.setUserInputEnabled(false);//不允许滑动切换Tab
        // 使用 TabLayoutMediator 关联 TabLayout 和 ViewPager2
        new TabLayoutMediator(tableLayout, viewPager2, (tab, position) -> {
            // 根据位置设置 Tab 的标题
            tab.setText((CharSequence) ((Pair) CameraManager.getCameraConfigFolders().get(position)).second);
        }).attach();

        findViewById(R.id.iv_back).setOnClickListener(view -> {
            // Presses within 1.5 s of the last accepted click are ignored, so the exit request is
            // not sent twice.
            if (isFastClick(1500L)) {
                return;
            }
            CamApplication.writeLog(LogEntry.Level.INFO, TAG, "click back");
            backAction();
        });

        findViewById(R.id.tv_select).setOnClickListener(view -> {//多选
            CamApplication.writeLog(LogEntry.Level.INFO, TAG, "click select");
            // FragmentStateAdapter tags each fragment "f" plus its item id. Since getItemId is not
            // overridden, that id is the page position; getCurrentFragment does the same lookup.
            long fragmentId = adapter.getItemId(viewPager2.getCurrentItem());
            String fragmentTag = "f" + fragmentId;
// 使用标签获取fragment实例
            TabPageFragment currentFragment = (TabPageFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
            Log.d(TAG, "onCreate: currentFragment is null: " + (currentFragment == null));

            currentFragment.showSelect();
            findViewById(R.id.rl_select_bar).setVisibility(View.VISIBLE);
            tableLayout.setVisibility(View.GONE);
            findViewById(R.id.cl_bottom_bar).setVisibility(View.VISIBLE);

            // Entering selection mode resets the displayed count to 0.
            updateSelectedCount(0);
        });

        findViewById(R.id.tv_select_finish).setOnClickListener(v -> {//完成多选
            CamApplication.writeLog(LogEntry.Level.INFO, TAG, "click finish select");
            // Finish and cancel restore the same bars; they differ only in whether the fragment's
            // finishSelect or cancelSelect runs.
            TabPageFragment currentFragment = getCurrentFragment();
            currentFragment.finishSelect();
            findViewById(R.id.rl_select_bar).setVisibility(View.GONE);
            tableLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.cl_bottom_bar).setVisibility(View.GONE);
        });

        findViewById(R.id.tv_select_cancel).setOnClickListener(v -> {//取消多选
            CamApplication.writeLog(LogEntry.Level.INFO, TAG, "click cancel select");
            TabPageFragment currentFragment = getCurrentFragment();
            currentFragment.cancelSelect();
            findViewById(R.id.rl_select_bar).setVisibility(View.GONE);
            tableLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.cl_bottom_bar).setVisibility(View.GONE);
        });

        findViewById(R.id.tv_delete).setOnClickListener(v -> {//删除已选的
            CamApplication.writeLog(LogEntry.Level.INFO, TAG, "click delete");
            // Both successed and failed dismiss this dialog and reset the displayed count to 0.
            showBasicLoading();
            TabPageFragment currentFragment = getCurrentFragment();
            currentFragment.deleteSelected(new CameraManager.CameraCallback() {
                @Override
                public void successed(int data) {
                    updateSelectedCount(0);
                    dismissLoading();
                    CamApplication.writeLog(LogEntry.Level.INFO, AlbumActivity.this.TAG, "delete succeed");
                }

                @Override
                public void succeedButZero(int data) {

                }

                @Override
                public void failed(String msg) {
                    updateSelectedCount(0);
                    dismissLoading();
                    CamApplication.writeLog(LogEntry.Level.INFO, AlbumActivity.this.TAG, "delete failed");
                }
            });
        });
    }


    /**
     * Formats count into the act_album_been_selected string resource shown in the select bar.
     */
    public void updateSelectedCount(int count) {
        ((TextView) findViewById(R.id.tv_select_count)).setText(String.format(getString(R.string.act_album_been_selected), count));
    }

    /**
     * Returns the fragment on the current page, found by its tag, or null if the FragmentManager
     * has not added it.
     */
    TabPageFragment getCurrentFragment() {
        long fragmentId = adapter.getItemId(viewPager2.getCurrentItem());
        String fragmentTag = "f" + fragmentId;
        return (TabPageFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
    }

    @Override
    public void onBackPressed() {
        // The back key takes the same exit path as the back button, but without the fast-click
        // guard.
        backAction();
    }

    void backAction() {
        // The dialog is not dismissed here; the base onDestroy dismisses it once this screen
        // finishes.
        showBasicLoading();
        CameraManager.exitFolderPage(new CameraManager.CameraCallback() {
            @Override
            public void successed(int data) {
                finishActivity();
            }

            @Override
            public void succeedButZero(int data) {
                finishActivity();
            }

            @Override
            public void failed(String msg) {
                finishActivity();
            }
        });
    }

    /**
     * Posted to the UI thread so the callback's thread does not matter; this screen is finished
     * right after MainRecorderActivity starts.
     */
    void finishActivity() {
        runOnUiThread(() -> {
            Intent e = new Intent(this, MainRecorderActivity.class);
            startActivityAndFinish(e);
        });
    }


    /**
     * 适配器
     */
    private class TabPagerAdapter extends FragmentStateAdapter {

        public TabPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        /**
         * position is also the index into the folder list that the tab titles use.
         */
        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // 根据位置返回 Fragment 实例
            return TabPageFragment.newInstance(position);
        }

        /**
         * Read in onCreate for the offscreen limit and by the mediator, so the folder list must
         * already be loaded when this activity is created.
         */
        @Override
        public int getItemCount() {
            // 返回 Tab 的总数
            return CameraManager.getCameraConfigFolders().size();
        }
    }
}
