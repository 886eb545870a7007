/*
 * Shows one file from the camera's storage: a video played into a TextureView through
 * PlayerManager, with a horizontal strip of the files in the same folder, or an image loaded with
 * Glide. onCreate reads the file name, type and folder from the intent and builds the address with
 * CameraManager.getFilePath. For video it registers player and surface listeners, and playback
 * starts once the surface exists. fileName, playBackUrl and mAdapter.fileName together mark the
 * current file, and changeVideo, deleteFile and the previous/next buttons move all three along
 * mData. A download runs as WorkManager work that reports progress through a static DownloadWorker
 * callback and ends with a database record.
 */
package tortenia.com.viidure.album.playback;

import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.record.nike.R;

import tortenia.com.database.DatabaseManager;
import tortenia.com.database.entity.DownloadDataEntityModel;
import tortenia.com.viidure.ViidureBaseActivity;
import tortenia.com.viidure.adapter.L9VideoAdapter;
import tortenia.com.viidure.camera.CameraManager;
import tortenia.com.viidure.model.CameraFileModel;
import tortenia.com.viidure.model.CameraFolderModel;
import tortenia.com.viidure.player.PlayerManager;
import tortenia.com.viidure.utils.RemindDialogUtil;
import tortenia.com.viidure.work.DownloadWorker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayBackActivity extends ViidureBaseActivity {
    // 数据源
    private ArrayList<CameraFileModel> mData = new ArrayList<>();
    // 适配器
    private L9VideoAdapter mAdapter;
    /**
     * The player renders into this view's SurfaceTexture, so playback can only begin after
     * onSurfaceTextureAvailable has fired.
     */
    private TextureView surfaceView;
    /**
     * Address built from fileName by CameraManager.getFilePath; it is also the download source,
     * and its last path segment is the title.
     */
    private String playBackUrl;
    private RecyclerView recyclerView;
    /**
     * Set from the "folder" extra; refreshData keeps only the folders whose name equals it.
     */
    private String folderName = "";
    /**
     * Full camera name of the current file; it is the key for the database lookup, for delete and
     * for the highlighted list row.
     */
    private String fileName = "";
    private TextView tvTitle;
    private TextView tvTime;
    /**
     * Read once per first frame from PlayerManager.getDuration and shown with an "s" suffix next
     * to the current position.
     */
    private long duration = 0;
    /**
     * Only fullscreen() changes this flag; onCreate restores it from the saved bundle.
     */
    private boolean isFullscreen = false;
    /**
     * Created during construction, so it posts to the main thread's looper; it carries the time
     * ticker and the delayed retries, and onDestroy clears both.
     */
    private Handler mHandler = new Handler();
    /**
     * A "fileType" extra of 2, or no extra at all, means video; any other value shows an image,
     * and this flag guards each PlayerManager call.
     */
    private boolean isVideo = true;
    /**
     * Number of player restarts that onError may still make; it counts down inside the delayed
     * restart and is never reset, not even on a change of video.
     */
    int retry = 3;


    /**
     *  Starts a background download of the given file, started when the download button is clicked
     * @param url Address of the file to download
     */
    void startDownloadWorker(String url) {
        // 1. Construct input data
        Data inputData = new Data.Builder()
                .putString("download_url", url)
                .putString("current_time", "")
                .build();

        // 2. Set constraints
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                .build();

        // 3. Create One-Time  work request
        OneTimeWorkRequest downloadWorkRequest =
                new OneTimeWorkRequest.Builder(DownloadWorker.class)
                        .setInputData(inputData)
                        .setConstraints(constraints)
                        .build();

        // The field is static, so it holds only the most recent activity's lambda; progress is
        // moved to the UI thread, where for example 42 shows as the download_show text followed by
        // "42%".
        DownloadWorker.callback = messageNum -> {
            runOnUiThread(() -> {
                String text = getString(R.string.download_show)+" "+messageNum + "%";
                Log.d(TAG, "startDownloadWorker: "+text);
                showMessageLoading(text);
            });
        };

        // 4. Enqueue work request
        WorkManager.getInstance(this).enqueue(downloadWorkRequest);

        // 5. Listen for the work state
        WorkManager.getInstance(this)
                .getWorkInfoByIdLiveData(downloadWorkRequest.getId())
                .observe(this, workInfo -> {
                    // LiveData delivers on the main thread while this activity is at least
                    // started; ENQUEUED, RUNNING, BLOCKED and CANCELLED states reach no case and
                    // change nothing.
                    if (workInfo != null) {
                        switch (workInfo.getState()) {
                            case SUCCEEDED:

                                // 下载成功后, 进行数据保存
                                String filePath = workInfo.getOutputData().getString("file_path");
                                // Without a "file_path" output, no record is written and the
                                // loading message and the paused video stay as they are.
                                if (filePath != null) {
                                    // fileName is read when the work finishes, not when it was
                                    // enqueued; "DCIM/a.mp4" gives the simple name "a.mp4", and a
                                    // name without "/" is kept whole.
                                    String[] names = fileName.split("/");;
                                    DownloadDataEntityModel downloadDataEntityModel = new DownloadDataEntityModel();
                                    downloadDataEntityModel.simpleName = names[names.length-1];
                                    downloadDataEntityModel.fullName = fileName;
                                    downloadDataEntityModel.savePath = filePath;
                                    downloadDataEntityModel.saveTime = getDateTime();
                                    Log.d(TAG, "startDownloadWorker: "+downloadDataEntityModel);
                                    DatabaseManager.insert(downloadDataEntityModel, new DatabaseManager.DatabaseCallback() {
                                        @Override
                                        public void succeed(List<DownloadDataEntityModel> list) {
                                            runOnUiThread(()-> {
                                                dismissLoading();
                                                Toast.makeText(PlayBackActivity.this, getString(R.string.file_save_path), Toast.LENGTH_LONG).show();
                                                // Turns the download label into the
                                                // already-downloaded text for the file that is
                                                // current now.
                                                setDownloadArea(true);
                                                if (isVideo){
                                                    PlayerManager.resume();
                                                }
                                            });
                                        }

                                        @Override
                                        public void failed() {
                                            runOnUiThread(()-> {
                                                dismissLoading();
                                                Toast.makeText(PlayBackActivity.this, getString(R.string.failed), Toast.LENGTH_LONG).show();
                                                if (isVideo){
                                                    PlayerManager.resume();
                                                }
                                            });
                                        }
                                    });
                                }

                                break;
                            // When the work fails, the loading message is cleared and a paused
                            // video resumes, as in the database failure path.
                            case FAILED:
                                runOnUiThread(()-> {
                                    dismissLoading();
                                    Toast.makeText(PlayBackActivity.this, getString(R.string.failed), Toast.LENGTH_LONG).show();
                                    if (isVideo){
                                        PlayerManager.resume();
                                    }
                                });
                                break;
                        }
                    }
                });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_play_back);
        fileName = getIntent().getStringExtra("fileName");
        // Read before the saved bundle, since isVideo is never stored and must come from the
        // intent on each creation.
        isVideo = getIntent().getIntExtra("fileType", 2) == 2;
        // The intent name gives the first address; for video, a saved bundle can replace it a few
        // lines below.
        playBackUrl = CameraManager.getFilePath(fileName);
        folderName = getIntent().getStringExtra("folder");
        tvTitle=findViewById(R.id.tv_title);

        ImageView imageView = findViewById(R.id.iv_img);
        ProgressBar progressBar = findViewById(R.id.progressBar);

        ConstraintLayout videoLayout = findViewById(R.id.cl_video);
        surfaceView = findViewById(R.id.surface_view);
        // Image mode shows the image and its spinner, and video mode shows the player area;
        // exactly one of the two is visible.
        imageView.setVisibility(isVideo ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(isVideo ? View.GONE : View.VISIBLE);
        videoLayout.setVisibility(isVideo ? View.VISIBLE : View.GONE);

        if (isVideo) {
            // Video playback settings
            findViewById(R.id.btn_full).setOnClickListener(v -> fullscreen());

            // The adapter receives the current name so it can mark that row; mAdapter exists only
            // in video mode.
            mAdapter = new L9VideoAdapter(R.layout.item_flie_video, mData, fileName);
            mAdapter.setOnItemClickListener((BaseQuickAdapter<?, ?> adapter, View view, int position) -> {
                // switch to the clicked video
                changeVideo(position);
            });
            recyclerView = findViewById(R.id.rv_video);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(mAdapter);


            // Get the reference to the time TextView

            tvTime = findViewById(R.id.tv_time);


            // On recreation, the saved name and address win over the intent, and the adapter's
            // name is updated so that the highlight matches the restored file.
            if (savedInstanceState != null) {
                isFullscreen = savedInstanceState.getBoolean("isFullScreen");
                playBackUrl = savedInstanceState.getString("playBackUrl");
                fileName = savedInstanceState.getString("fileName");
                mAdapter.fileName = fileName;
                Log.d(TAG, "onSaveInstanceState read fileName: "+ fileName);
            }

            // Picks one of the base class's window styles to fit the restored mode.
            if (isFullscreen) {
                noFullLight(this);
            } else {
                fullLightWhite(this);
            }

            // Listeners are registered before the surface is available so the first
            // onSurfaceTextureAvailable starts playback; the loading shown here lasts until
            // firstFrame, and the list arrives asynchronously.
            initPlayer();
            showBasicLoading();
            refreshData();

        } else {
            // Image display settings - Load resources using Glide.
            Glide.with(this)
                    .load(playBackUrl)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide go on to show the error drawable; on
                            // success it lets Glide place the image.
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .error(R.mipmap.media_error) // Set error prompt icon
                    .into(imageView);
        }

        // Runs in both modes; in image mode mData stays empty, so the previous/next loops never
        // reach the missing adapter, and both buttons do nothing.
        initViewEvent();

        // The title is the last segment of the address, e.g. ".../DCIM/a.mp4" gives "a.mp4".
        String[] names = playBackUrl.split("/");;
        tvTitle.setText(names[names.length-1]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the page, so a download finished elsewhere is shown on the label.
        refreshDownloadStatus();
    }

    @Override
    public void onBackPressed() {
        backAction();
    }

    /**
     * In full screen, the back action only leaves full screen; a second back closes the page.
     */
    void backAction() {
        if (isFullscreen) {
            fullscreen();
        } else {
            finish();
        }
    }

    void deleteFile() {
        showBasicLoading();
        CameraManager.deleteFiles(new ArrayList<>(Arrays.asList(fileName)), new CameraManager.CameraCallback() {
            @Override
            public void successed(int i) {
                runOnUiThread(() -> {
                    if (isVideo) {
                        // The name is captured before changeVideo replaces mAdapter.fileName, so
                        // that removeIf below drops the deleted file and not the new one.
                        String deleteFileName = mAdapter.fileName;
                        // If the current name is not found, position stays 0.
                        int position = 0;
                        for (int j = 0; j < mData.size(); j++) {
                            if (mData.get(j).name.equals(mAdapter.fileName)) {
                                position = j;
                                break;
                            }
                        }

                        // Play after index adjustment
                        if (position < mData.size() - 1) {
                            // The next file is preferred and the previous one is the fallback;
                            // with [a, b, c], deleting c plays b. The switch happens while the
                            // deleted file is still in mData, so that changeVideo can find the old
                            // highlighted row.
                            recyclerView.scrollToPosition(position + 1);
                            changeVideo(position + 1);
                        } else if (position > 0) {
                            recyclerView.scrollToPosition(position - 1);
                            changeVideo(position - 1);
                        } else {
                            // The deleted file was the only item, so the page leaves, or in full
                            // screen only leaves full screen.
                            backAction();
                        }

                        PlayBackActivity.this.showToast(PlayBackActivity.this.getString(R.string.act_play_back_delete_succeed_toast));
                        // Removal happens after the switch, so the indices used above still belong
                        // to the old list.
                        mData.removeIf(item -> item.name.equals(deleteFileName));
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // An image has no neighbours in this page, so a deleted image closes it.
                        backAction();
                    }
                });
            }

            @Override
            public void failed(String s) {
                // The file stays, so the page says so and the paused video goes on.
                runOnUiThread(() -> {
                    dismissLoading();
                    Toast.makeText(PlayBackActivity.this, getString(R.string.failed), Toast.LENGTH_LONG).show();
                    if (isVideo) {
                        PlayerManager.resume();
                    }
                });
            }

            // No action is defined for this outcome.
            @Override
            public void succeedButZero(int i) {
            }
        });
    }

    void  initViewEvent() {
        // A tap toggles the control bar; in full screen the top bar follows the same previous
        // visibility, so both bars flip together.
        surfaceView.setOnClickListener(v -> {
            int visibility = findViewById(R.id.cl_btns).getVisibility();
            findViewById(R.id.cl_btns).setVisibility(visibility==View.VISIBLE ? View.GONE: View.VISIBLE);
            if (isFullscreen) {
                findViewById(R.id.top_bar).setVisibility(visibility==View.VISIBLE ? View.GONE: View.VISIBLE);
            }
        });

        // For video this replaces the identical listener set in onCreate.
        findViewById(R.id.btn_full).setOnClickListener(v -> fullscreen());
        findViewById(R.id.iv_back).setOnClickListener(v -> backAction());

        // The video is paused for the duration of the download, and progress text later replaces
        // the empty loading message.
        findViewById(R.id.ll_download).setOnClickListener(view -> {
            if (isVideo){
                PlayerManager.pause();
            }
            showMessageLoading("");
            startDownloadWorker(playBackUrl);
        });

        // The video pauses while the dialog is open; cancelling resumes it, and confirming leaves
        // resumption to the delete result or the next video.
        findViewById(R.id.ll_delete).setOnClickListener(view -> {
            if (isVideo) {
                PlayerManager.pause();
            }

            RemindDialogUtil.showRemindDialog(PlayBackActivity.this,
                    "",
                    getString(R.string.act_play_back_delete_content),
                    getString(R.string.act_play_back_delete_positive_btn),
                    getString(R.string.act_play_back_delete_negative_btn), new RemindDialogUtil.ClickCallback() {
                        @Override
                        public void clickPositive() {
                            deleteFile();
                        }

                        @Override
                        public void clickNegative() {
                            if (isVideo) {
                                PlayerManager.resume();
                            }
                        }
                    });
        });

        findViewById(R.id.iv_previous).setOnClickListener(view -> {
            // When the current name is not in mData, position is 0 and previous does nothing.
            int position = 0;
            for (int j = 0; j < mData.size(); j++) {
                if (mData.get(j).name.equals(mAdapter.fileName)) {
                    position = j;
                    break;
                }
            }

            // Index adjustment playback
            if (position > 0) {
                recyclerView.scrollToPosition(position - 1);
                changeVideo(position - 1);
            }
        });


        findViewById(R.id.iv_next).setOnClickListener(view -> {
            // When the current name is not found, position 0 makes next play index 1 if the list
            // holds two or more files.
            int position = 0;
            for (int j = 0; j < mData.size(); j++) {
                if (mData.get(j).name.equals(mAdapter.fileName)) {
                    position = j;
                    break;
                }
            }

            // Index adjustment playback
            if (position < mData.size() - 1) {
                recyclerView.scrollToPosition(position + 1);
                changeVideo(position + 1);
            }
        });

        findViewById(R.id.iv_pause).setOnClickListener(view -> {
                    // The play and pause icons are swapped only by these two handlers.
                    PlayerManager.pause();
                    findViewById(R.id.iv_play).setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_pause).setVisibility(View.GONE);
                }
        );
        findViewById(R.id.iv_play).setOnClickListener(view -> {
            PlayerManager.resume();
            findViewById(R.id.iv_pause).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_play).setVisibility(View.GONE);
        });
    }

    void changeVideo(int position) {
        // Update list item status
        String fileNameTemp = mData.get(position).name;
        // Tapping the file that is already current does nothing, so playback does not restart.
        if (fileNameTemp.equals(fileName)) {
            return;
        }
        fileName = fileNameTemp;
        playBackUrl = CameraManager.getFilePath(fileNameTemp);
        Log.d(TAG, "change fileName: "+fileName);

        // Finds the old highlighted row by mAdapter.fileName, switches the adapter to the new name
        // and refreshes both rows; if the old name is missing from mData, the highlight is not
        // moved.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).name.equals(mAdapter.fileName)) {
                mAdapter.fileName = fileName;
                mAdapter.notifyItemChanged(i);
                mAdapter.notifyItemChanged(position);
            }
        }

        // Play selected video
        try {
            // Loading stays until the listener's firstFrame or the catch below.
            showBasicLoading();

            String[] names = playBackUrl.split("/");;
            tvTitle.setText(names[names.length-1]);
            // Playback reuses the view's current SurfaceTexture; any exception is logged and the
            // loading message is dismissed.
            PlayerManager.play(playBackUrl, surfaceView.getSurfaceTexture());
        } catch (Exception e) {
            Log.d(TAG, "loadUrl2Play: e:" + e.getMessage());
            dismissLoading();
        }
        // The download label must follow the new file.
        refreshDownloadStatus();
    }


    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three values are what onCreate reads back in video mode.
        outState.putBoolean("isFullScreen", isFullscreen);
        outState.putString("playBackUrl", playBackUrl);
        outState.putString("fileName", fileName);
        Log.d(TAG, "onSaveInstanceState fileName: "+ fileName);
    }

    /**
     * Full screen display
     */


    private void fullscreen() {
        // Each call flips the mode, asking for portrait with visible system UI or for landscape
        // with a hidden status bar.
        if (isFullscreen) {
            isFullscreen = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            isFullscreen = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // In full screen mode, hide the system status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    void initPlayer() {
        PlayerManager.init(this, false);
        // All callbacks post to the UI thread because they update views.
        PlayerManager.setListener(new PlayerManager.CameraEvent() {
            @Override
            public void firstFrame() {
                runOnUiThread(() -> {
                    // The first frame hides the loading and the overlay, reads the length, shows
                    // "0s / Ns" and starts the one-second ticker.
                    dismissLoading();
                    findViewById(R.id.view_texture_overlay).setVisibility(View.GONE);
                    duration = PlayerManager.getDuration();
                    tvTime.setText("0s / " + duration + "s");
                    mHandler.post(mUpdateTimeTask);
                });
            }

            @Override
            public void onStopped() {
            }

            @Override
            public void completion() {
                // At the end, the position shown is set equal to the length, e.g. "30s / 30s".
                runOnUiThread(() -> tvTime.setText(duration + "s / " + duration + "s"));
            }

            @Override
            public void onError(int i) {
                runOnUiThread(() -> {
                PlayBackActivity.this.showBasicLoading();
                // While retries remain, the player is re-initialised after 1000 ms and the same
                // address is played again; with retry at 3, a fourth error shows the dialog.
                if (retry > 0) {
                    Log.d(TAG, "onError: retry: "+retry);
                    mHandler.postDelayed(()->{
                        PlayBackActivity.this.initPlayer();
                        PlayerManager.play(playBackUrl, surfaceView.getSurfaceTexture());
                        retry -= 1;
                    }, 1000);
                }else {
                    dismissLoading();
                    // Once the retries are used up, only a dialog with an OK button remains; both
                    // callbacks do nothing.
                    RemindDialogUtil.showRemindDialog(PlayBackActivity.this,
                            getString(R.string.act_main_recorder_open_stream_error_titile),
                            getString(R.string.act_playback_play_error_remind_content),
                            getString(R.string.OK),
                            "",
                            new RemindDialogUtil.ClickCallback() {
                                @Override
                                public void clickPositive() {
                                }

                                @Override
                                public void clickNegative() {
                                }
                            });
                }
                });
            }
        });

        // 如果有视频, 播放视频
        surfaceView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Starts the current address as soon as a surface exists, including each time the
                // view recreates its surface.
                PlayerManager.play(playBackUrl, surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // Passes the view's new size on to the player.
                PlayerManager.setWindowSize(width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The player is released with the surface; returning true lets the TextureView
                // release the SurfaceTexture itself.
                PlayerManager.release();
                Log.d(TAG, "onSurfaceTextureDestroyed: "+PlayerManager.isPlaying());
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    /**
     *  Updates the shown playback position every second
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            // The position is written only while playing, but the task reposts itself every 1000
            // ms until onDestroy clears the handler.
            if (PlayerManager.isPlaying()) {
                long currentTime = PlayerManager.getCurrentPosition();
                tvTime.setText(currentTime + "s / " + duration + "s");
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     *  Check if there is a file with the same name that has been downloaded. If there is, the text will change.
     */
    private void refreshDownloadStatus() {
        // Any record with the current full name counts as downloaded; a failed lookup shows the
        // plain download label.
        DatabaseManager.getDataByFullName(fileName, new DatabaseManager.DatabaseCallback() {
            @Override
            public void succeed(List<DownloadDataEntityModel> list) {
                runOnUiThread(()->{
                    setDownloadArea(!list.isEmpty());
                });
            }

            @Override
            public void failed() {
                runOnUiThread(()->{
                    setDownloadArea(false);
                });
            }
        });
    }

    /** Query the file list of the current folder and show the files of this folder only.
     */
    private void refreshData() {
                // The request fills CameraManager's cached folder list, which this callback then
                // filters down to folderName.
                CameraManager.requestCameraFileList(folderName, 0, 10000,new CameraManager.CameraCallback() {
                    @Override
                    public void successed(int i) {
                        mData.clear();
                        for (int j = 0; j < CameraManager.getCameraFileList().size(); j++) {
                            CameraFolderModel folder = CameraManager.getCameraFileList().get(j);
                            // Each folder with a matching name adds its files on the UI thread,
                            // where the adapter is refreshed.
                            if (folder.folder.equals(folderName)) {
                                runOnUiThread(()-> {
                                    mData.addAll(folder.files);
                                    // After getting the data, refresh the List
                                    mAdapter.notifyDataSetChanged();
                                    // After getting the data, refresh the page and display the current file.
                                    for (int k = 0; k < mData.size(); k++) {
                                        // Scrolls the strip so that the file opened from the
                                        // intent or the bundle is visible.
                                        if (mData.get(k).name.equals(fileName)) {
                                            recyclerView.scrollToPosition(k);
                                            break;
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void succeedButZero(int i) {
                    }

                    @Override
                    public void failed(String s) {
                        // On failure, the list is emptied but the adapter is not notified.
                        mData.clear();
                    }
                });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the position timer and a pending replay, and lets go of the progress callback.
        mHandler.removeCallbacksAndMessages(null);
        DownloadWorker.callback = null;
    }


    /**
     *  If it has been downloaded, the text will change.
     * @param isDownloaded Boolean
     */
    void setDownloadArea(boolean isDownloaded) {
        // In full screen, the download button is hidden instead of relabelled, and it is not shown
        // again here after leaving full screen.
        if (isFullscreen) {
            findViewById(R.id.ll_download).setVisibility(View.GONE);
        }else {
            TextView downloadTextView = findViewById(R.id.tv_download);
            downloadTextView.setText(getString(isDownloaded ? R.string.fileplay_downok : R.string.Download));
        }
    }

    @Override
    public void onCameraTFCardBeenUnPlug(){
        runOnUiThread(()-> {
            finish();
        });

    };
}
