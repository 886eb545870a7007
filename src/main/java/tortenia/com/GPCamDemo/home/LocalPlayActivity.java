/*
 * Shows a locally stored file either as a video played by PlayerManager onto a TextureView or as a
 * swipeable image gallery in a ViewPager2, chosen by the fileType extra. In video mode playback
 * starts only once the surface texture becomes available. The player listener then drives the
 * loading indicator, a once-per-second position readout posted on mHandler, and delayed retries on
 * error. In image mode the list comes from a JSON extra or from a scan of the download folder, and
 * the page callback keeps the counter and title in step with the visible page. The fullscreen flag
 * and the played path are saved across recreation.
 */
package tortenia.com.GPCamDemo.home;

import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import tortenia.com.GPCamDemo.R;
import tortenia.com.GPCamLib.CamWrapper;
import tortenia.com.viidure.ViidureBaseActivity;
import tortenia.com.viidure.adapter.ImageAdapter;
import tortenia.com.viidure.player.PlayerManager;
import tortenia.com.viidure.utils.RemindDialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalPlayActivity extends ViidureBaseActivity {

    private TextureView surfaceView;
    private String playBackUrl;
    private TextView tvTime;
    private TextView tvTitle;
    private long duration = 0;

    private boolean isFullscreen = false;
    private Handler mHandler = new Handler();
    private ViewPager2 vp;
    private ArrayList<String> mData = new ArrayList<>();
    /**
     * Rebuilds mData from the download folder. It clears the list first, then keeps the absolute
     * path of every entry whose name contains "jpg" or "png" anywhere, so "IMG_1.jpg.tmp" also
     * matches. A missing folder or a null listing leaves the list empty, and entries keep
     * listFiles order, which is not guaranteed to be sorted.
     */
    void getAllPicFromDownLoadDir(){
        String savePath = CamWrapper.saveFileToDevicePath;
        File file = new File(savePath);
        mData.clear();
        if (file.exists()){
            File[] files = file.listFiles();
            if (files == null)
                return;
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().contains("jpg")||files[i].getName().contains("png"))
                    mData.add(files[i].getAbsolutePath());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_local_play);
        // A missing extra defaults to 2, which means video; any other value opens the gallery, and
        // isVideo steers every later branch, including the unregister in onDestroy.
        int fileType = getIntent().getIntExtra("fileType", 2);
        isVideo = fileType == 2;

        playBackUrl = getIntent().getStringExtra("playBackUrl");
        tvTitle = findViewById(R.id.tv_title);
        ConstraintLayout view = findViewById(R.id.cl_video);
        surfaceView = findViewById(R.id.surface_view);
        view.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        initViews();
        tvTime = findViewById(R.id.tv_time);
        if (isVideo) {
            // On recreation, such as after the orientation switch in fullscreen(), the saved flag
            // and path take precedence over the intent values.
            if (savedInstanceState != null) {
                isFullscreen = savedInstanceState.getBoolean("isFullScreen");
                playBackUrl = savedInstanceState.getString("playBackUrl");
            }
            if (isFullscreen)
                findViewById(R.id.top_bar).setVisibility(View.GONE);
            if (isFullscreen) {
                noFullLight(LocalPlayActivity.this);
            } else {
                fullLightWhite(LocalPlayActivity.this);
            }
            // initPlayer registers the surface listener that actually calls play, and the loading
            // indicator stays up until firstFrame or the final error clears it.
            initPlayer();
            showBasicLoading();
            refreshData();
        } else {
            vp = findViewById(R.id.vp_img);
            vp.setVisibility(View.VISIBLE);
            String string = getIntent().getStringExtra("mData");
            if (string!=null&&!string.isEmpty()){
                Gson gson = new Gson();
                try {
                    // If the JSON string is malformed, the code falls back to the folder scan so
                    // the pager still gets a list.
                    mData = gson.fromJson(string,TypeToken.getParameterized(List.class,String.class).getType());
                }catch (Exception e){
                    getAllPicFromDownLoadDir();
                    Log.e(TAG, "parse json: "+e.getMessage() );
                }
            }else
                getAllPicFromDownLoadDir();
            // Picks the last entry whose path contains playBackUrl as a substring. For example, if
            // playBackUrl is "IMG_2.jpg" and only the middle path of three matches, the index is 1
            // and the counter reads "2/3". With no match, currentIndex stays -1 and no counter is
            // set.
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).contains(playBackUrl)) {
                    currentIndex = i;
                }
            }
            vp.setAdapter(new ImageAdapter(mData));
            vp.registerOnPageChangeCallback(vpCallback);
            if (currentIndex>-1){
                Log.d(TAG, "init: "+currentIndex);
                vp.setCurrentItem(currentIndex,true);
                tvTime = findViewById(R.id.tv_time);
                tvTime.setText((currentIndex+1)+"/"+mData.size());
            }
        }
        // The title is the last path segment, so "dir/clip.mp4" shows "clip.mp4"; this runs in
        // both modes, so playBackUrl must be in the intent.
        String[] split = playBackUrl.split("/");
        tvTitle.setText(split[split.length - 1]);
    }

    @Override
    public void onBackPressed() {
        backAction();
    }

    private boolean isVideo = true;
    void backAction() {
        if (isFullscreen)
            fullscreen();
        else {
            finish();
        }
    }

    /**
     * Each onError with a positive count schedules one replay, and the count drops only when that
     * replay runs; at zero the error dialog is shown instead.
     */
    int retry = 3;

    void initViews() {
        // Tapping the video toggles the control row; in fullscreen the top bar follows the same
        // visibility.
        surfaceView.setOnClickListener(v -> {
            boolean visible = findViewById(R.id.cl_btns).getVisibility() == View.VISIBLE;
            findViewById(R.id.cl_btns).setVisibility(visible ? View.GONE : View.VISIBLE);
            if (isFullscreen)
                findViewById(R.id.top_bar).setVisibility(visible ? View.GONE : View.VISIBLE);
        });
        findViewById(R.id.btn_full).setOnClickListener(v -> {
            fullscreen();
        });
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            backAction();
        });
        findViewById(R.id.iv_pause).setOnClickListener(v -> {
            PlayerManager.pause();
            findViewById(R.id.iv_play).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_pause).setVisibility(View.GONE);
        });
        findViewById(R.id.iv_play).setOnClickListener(v -> {
            PlayerManager.resume();
            findViewById(R.id.iv_pause).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_play).setVisibility(View.GONE);
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isFullScreen", isFullscreen);
        outState.putString("playBackUrl", playBackUrl);
    }

    /**
     * Toggles between portrait with visible system UI and landscape with the status bar hidden.
     * The flag flips before the orientation request, so onSaveInstanceState stores the new value
     * if the activity is recreated.
     */
    private void fullscreen() {
        if (isFullscreen) {
            isFullscreen = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            isFullscreen = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Also called again before each retry, so the player is rebuilt before play is reissued on the
     * existing surface texture.
     */
    void initPlayer() {
        PlayerManager.init(this, false);
        PlayerManager.setListener(new PlayerManager.CameraEvent() {
            @Override
            public void firstFrame() {
                runOnUiThread(() -> {
                    dismissLoading();
                    // Duration is read on the first frame and reused by the completion and timer
                    // texts, e.g. "0s / 42s".
                    duration = PlayerManager.getDuration();
                    tvTime.setText("0s / " + duration + "s");
                    mHandler.post(mUpdateTimeTask);
                });
            }

            @Override
            public void completion() {
                runOnUiThread(() -> tvTime.setText(duration + "s / " + duration + "s"));
            }

            @Override
            public void onError(int result) {
                runOnUiThread(() -> {
                    showBasicLoading();
                    if (retry > 0) {
                        Log.d(TAG, "onError: retry: " + retry);
                        // Waits 2000 ms before rebuilding the player and replaying the same file
                        // on the surface already attached to the view.
                        mHandler.postDelayed(() -> {
                            initPlayer();
                            PlayerManager.play("file://" + playBackUrl, surfaceView.getSurfaceTexture());
                            retry --;
                        }, 2000);
                    } else {
                        dismissLoading();
                        // With no retries left, the loading indicator is cleared and a dialog is
                        // shown whose callbacks do nothing, so the screen stays open.
                        RemindDialogUtil.showRemindDialog(LocalPlayActivity.this,
                                getString(R.string.act_main_recorder_open_stream_error_titile),
                                getString(R.string.act_playback_play_error_remind_content),
                                getString(R.string.OK),
                                "", new RemindDialogUtil.ClickCallback() {
                                    @Override
                                    public void clickNegative() {
                                    }

                                    @Override
                                    public void clickPositive() {
                                    }
                                });
                    }
                });
            }

            @Override
            public void onStopped() {

            }
        });
        surfaceView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                PlayerManager.play("file://" + playBackUrl, surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                PlayerManager.setWindowSize(width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Releasing here stops playback whenever the view loses its surface; returning
                // true lets the TextureView release the SurfaceTexture itself.
                PlayerManager.release();
                Log.d(TAG, "onSurfaceTextureDestroyed: " + PlayerManager.isPlaying());
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer loop and a pending replay. vp is assigned only in image mode, hence the
        // isVideo check.
        mHandler.removeCallbacksAndMessages(null);
        if (!isVideo)
            vp.unregisterOnPageChangeCallback(vpCallback);
    }

    private int currentIndex = -1;
    private ViewPager2.OnPageChangeCallback vpCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            Log.d(TAG, "onPageSelected: " + position);
            // Refreshes the counter and title from mData for each selected page; for example,
            // position 0 of 5 shows "1/5" and the file name after the last slash.
            currentIndex = position;
            TextView tvTime = findViewById(R.id.tv_time);//total count
            TextView tvTitle = findViewById(R.id.tv_title);//file name
            tvTime.setText((currentIndex + 1) + "/" + mData.size());

            String[] split = mData.get(currentIndex).split("/");
            if (split.length > 0)
                tvTitle.setText(split[split.length - 1]);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);

        }
    };

    /**
     * Self-rescheduling loop started by firstFrame. Each second it updates the position while the
     * player reports playing, and it keeps rescheduling while paused until onDestroy clears
     * mHandler.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            if (PlayerManager.isPlaying()) {
                long position = PlayerManager.getCurrentPosition();
                tvTime.setText(position + "s / " + duration + "s");
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    private void refreshData() {
    }

}
