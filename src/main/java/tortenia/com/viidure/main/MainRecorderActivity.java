/*
 * Runs the main live-view screen for a connected camera. It plays the camera's RTSP stream on a
 * TextureView and lets the user take snapshots, start or stop recording, switch capture mode,
 * switch camera, mirror the preview, open the album or settings, and toggle fullscreen through
 * screen orientation. Each camera action shows a loading indicator and calls an asynchronous
 * CameraManager method. Its callback hides the loading indicator and, where state changed, calls
 * setupCameraRecorderStatus. That method redraws the controls from CameraManager's mode and
 * recording flags and starts or stops a once-per-second duration poller on mHandler. Player setup
 * runs on a pool thread and is retried on stream errors until the retry counter runs out. Camera
 * status callbacks, registered in onCreate and unregistered in onDestroy, also trigger the redraw.
 */
package tortenia.com.viidure.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.record.nike.R;

import tortenia.com.CamApplication;
import tortenia.com.GPCamLib.CamWrapper;
import tortenia.com.utils.ThreadPoolUtil;
import tortenia.com.utils.TimeUtil;
import tortenia.com.viidure.ViidureBaseActivity;
import tortenia.com.viidure.album.AlbumActivity;
import tortenia.com.viidure.camera.CameraManager;
import tortenia.com.viidure.main.setting.SettingActivity;
import tortenia.com.viidure.player.PlayerManager;
import tortenia.com.viidure.utils.LogEntry;
import tortenia.com.viidure.utils.RemindDialogUtil;

public class MainRecorderActivity extends ViidureBaseActivity implements CameraManager.CameraStatusListener {
    /**
     * 1 means normal and -1 means horizontally mirrored. The value is applied directly as the
     * texture view's scaleX.
     */
    protected float currentMirror = 1;
    /**
     * Restored from saved state in onCreate. When true, the file-list, settings and back buttons
     * get no click listeners.
     */
    private boolean isFullscreen = false;
    private TextureView textureView;
    /**
     * The recording flag the page last drew. onCameraRecUpdated compares against it to skip
     * redraws when nothing changed.
     */
    private boolean currentPageRecording = false;
    /**
     * A no-argument Handler uses the looper of the thread that builds the activity. The duration
     * poller is posted and reposted on it.
     */
    private Handler mHandler = new Handler();

    /**
     * Each tick asks the camera for the recording duration. Then, on the UI thread, it updates the
     * label and toggles the duration icon between visible and invisible, so the icon blinks once
     * per second. When the camera no longer reports recording, the task does not repost itself,
     * and the loop ends.
     */
    private Runnable mRecorderTask = new Runnable() {
        @Override
        public void run() {
            if (CameraManager.isCameraRecording()) {
                CameraManager.requestCameraRecDuration(new CameraManager.CameraCallback() {
                    @Override
                    public void successed(int status) {
                        runOnUiThread(()->{
                            updateRecordTime(true);
                            int old = findViewById(R.id.view_record_duration_icon).getVisibility();
                            findViewById(R.id.view_record_duration_icon).setVisibility(old == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                        });
                    }

                    @Override
                    public void succeedButZero(int status) {
                        runOnUiThread(()->{
                            updateRecordTime(false);
                            int old = findViewById(R.id.view_record_duration_icon).getVisibility();
                            findViewById(R.id.view_record_duration_icon).setVisibility(old == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                        });
                    }

                    @Override
                    public void failed(String msg) {
                        runOnUiThread(()->{
                            updateRecordTime(false);
                            int old = findViewById(R.id.view_record_duration_icon).getVisibility();
                            findViewById(R.id.view_record_duration_icon).setVisibility(old == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                        });
                    }
                });
                // The next tick is scheduled without waiting for the callback, so ticks continue
                // at 1000 ms even when duration requests fail.
                mHandler.postDelayed(this,1000);
            }
        }
    };

    /**
     * Asks the camera for battery information and, on success, reads it back through
     * getCameraBatteryInfo. The zero and failed outcomes do nothing.
     */
    private Runnable mBatteryInfoTask = ()->{
        CameraManager.requestCameraBatteryInfo(new CameraManager.CameraCallback() {
            @Override
            public void successed(int status) {
                CameraManager.getCameraBatteryInfo();
            }

            @Override
            public void succeedButZero(int status) {

            }

            @Override
            public void failed(String msg) {

            }
        });
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_record);
        // Paired with unregisterCameraStatus in onDestroy. This activity receives the TF-card and
        // recording-change callbacks handled at the end of the class.
        CameraManager.registerCameraStatus(this);
        // The fullscreen flag is saved in onSaveInstanceState, so a recreated activity keeps the
        // mode chosen by fullscreen().
        if (savedInstanceState != null) {
            isFullscreen = savedInstanceState.getBoolean("isFullScreen");
        }
        CamApplication.writeLog(LogEntry.Level.INFO, TAG, "is fullscreen: " + isFullscreen);
        if (isFullscreen) {
            noFullLight(this);
        } else {
            fullLightWhite(this);
        }
        initViews();
        // The loading indicator stays up until the player's firstFrame callback dismisses it, or
        // until the retry path in onError gives up.
        showBasicLoading();

        // initPlayer does player setup off the UI thread and posts its own view change back to it.
        ThreadPoolUtil.getInstance().execute(() -> initPlayer());

        textureView = findViewById(R.id.texture_view);
        // Playback starts only once the texture's surface exists. The URL is the streaming address
        // with port 554 appended.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                PlayerManager.play(CamWrapper.RTSP_STREAMING_URL + ":554", surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false leaves releasing the SurfaceTexture to the app instead of the
                // TextureView.
                return false;
            }


            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }


    /**
     * With true the label reads "REC" plus the formatted duration, for example "REC " +
     * getTimeDesc(value). With false it reads only "REC", which is used when the duration came
     * back zero or failed.
     */
    void updateRecordTime(boolean time) {
        String recordText = "REC " + TimeUtil.getTimeDesc(CameraManager.getCameraRecDuration());
        ((TextView) findViewById(R.id.tv_record_duration_text)).setText(time ? recordText : "REC");
    }

    /**
     * Redraws the controls from CameraManager's state: the mode icon and label, the start button
     * or the stop button, and the duration row. It touches views, so every caller runs it on the
     * UI thread.
     */
    void setupCameraRecorderStatus() {
        boolean record = CameraManager.iscCameraRecordMode();
        boolean isCameraRecording = CameraManager.isCameraRecording();
        // Saved so onCameraRecUpdated can tell whether a reported recording change is new to this
        // page.
        currentPageRecording = isCameraRecording;
        CamApplication.writeLog(LogEntry.Level.INFO, TAG, "iscCameraRecordMode: " + record);
        Log.d(TAG, "iscCameraRecordMode: " + record);
        Log.d(TAG, "isCameraRecording: " + isCameraRecording);
        findViewById(R.id.imgbtn_mode).setBackground(getResources().getDrawable(record ? R.mipmap.ic_video_mode : R.mipmap.ic_came_mode));
        ((TextView) findViewById(R.id.tv_main_view_video)).setText(record ? "录像" : "拍照");
        findViewById(R.id.cl_start).setVisibility(isCameraRecording ? View.GONE : View.VISIBLE);
        findViewById(R.id.cl_stop).setVisibility(isCameraRecording ? View.VISIBLE : View.GONE);
        findViewById(R.id.cl_record_duration).setVisibility(isCameraRecording ? View.VISIBLE : View.GONE);
        // A fresh post after removeCallbacks starts the first tick at once instead of after a 1000
        // ms delay.
        if(isCameraRecording){
            // One poller at a time: a redraw while recording replaces the running one.
            mHandler.removeCallbacks(mRecorderTask);
            mHandler.post(mRecorderTask);
        }else{
            // Cancels a pending tick so the duration label stops updating after recording ends.
            mHandler.removeCallbacks(mRecorderTask);
        }
    }

    /**
     * Callers can be on a camera callback thread, such as the step2FolderPage success callback, so
     * the navigation is posted to the UI thread.
     */
    void gotoAlbum() {
        runOnUiThread(() -> {
            Intent intent = new Intent(this, AlbumActivity.class);
            startActivityAndFinish(intent);
        });
    }


    void initViews() {
        // These three listeners are attached only outside fullscreen. In fullscreen those buttons
        // do nothing when tapped.
        if (!isFullscreen) {
            findViewById(R.id.cl_file_list).setOnClickListener(v -> {
                CamApplication.writeLog(LogEntry.Level.INFO, TAG, "click file");
                // Without storage permission, the permission dialog is shown and the camera is not
                // asked to change page. The fast-click guard then drops taps within 1500 ms.
                if (!requestCheckPermissionAll(this, checkPermissionStorage())) {
                    showDialogPermission(this, getString(R.string.permission_prompt_storage), checkPermissionStorage());
                    return;
                }
                if (isFastClick(1500L)) {
                    return;
                }
                showBasicLoading();
                // Only a successful page change opens the album. A zero result or a failure hides
                // the loading indicator and stays on this page.
                CameraManager.step2FolderPage(new CameraManager.CameraCallback() {
                    @Override
                    public void successed(int status) {
                        dismissLoading();
                        gotoAlbum();
                    }

                    @Override
                    public void succeedButZero(int status) {
                        dismissLoading();
                    }

                    @Override
                    public void failed(String msg) {
                        dismissLoading();
                    }
                });
            });
            findViewById(R.id.iv_menu).setOnClickListener(v -> {
                CamApplication.writeLog(LogEntry.Level.INFO, TAG, "click setting");
                if (isFastClick(1500L)) {
                    return;
                }
                showBasicLoading();
                // Both success and a zero result open settings. Only a failure keeps the user
                // here.
                CameraManager.step2SettingPage(new CameraManager.CameraCallback() {
                    @Override
                    public void successed(int status) {
                        dismissLoading();
                        Intent intent = new Intent(MainRecorderActivity.this, SettingActivity.class);
                        startActivityAndFinish(intent);
                    }

                    @Override
                    public void succeedButZero(int status) {
                        dismissLoading();
                        Intent intent = new Intent(MainRecorderActivity.this, SettingActivity.class);
                        startActivityAndFinish(intent);
                    }

                    @Override
                    public void failed(String msg) {
                        dismissLoading();
                    }
                });
            });
            findViewById(R.id.iv_back).setOnClickListener(v -> {
                CamApplication.writeLog(LogEntry.Level.INFO, TAG, "click back");
                backAction();
            });
        }

        // On success the redraw finds the camera no longer recording, so it swaps the start button
        // back in, hides the duration row and cancels the poller. A zero result or a failure only
        // hides the loading indicator and leaves the stop button showing.
        findViewById(R.id.cl_stop).setOnClickListener(v -> {
            showBasicLoading();
            CamApplication.writeLog(LogEntry.Level.INFO, TAG, "click stop record");
            CameraManager.stopCameraRecorder(new CameraManager.CameraCallback() {
                @Override
                public void successed(int status) {
                    runOnUiThread(() -> {
                        setupCameraRecorderStatus();
                        Toast.makeText(MainRecorderActivity.this, "停止录制", Toast.LENGTH_LONG).show();
                        dismissLoading();
                    });

                }

                @Override
                public void succeedButZero(int status) {
                    dismissLoading();
                }

                @Override
                public void failed(String msg) {
                    dismissLoading();
                }
            });
        });
        findViewById(R.id.cl_start).setOnClickListener(v -> {
            showBasicLoading();
            // The same button does different things by mode. Outside record mode it takes a
            // snapshot. In record mode it starts recording, and on success the redraw shows the
            // stop button and starts the duration poller.
            boolean is = CameraManager.iscCameraRecordMode();
            if (!is) {
                CamApplication.writeLog(LogEntry.Level.INFO, TAG, "click snapshot");
                CameraManager.cameraSnapshot(new CameraManager.CameraCallback() {
                    @Override
                    public void successed(int status) {
                        runOnUiThread(()-> {
                            dismissLoading();
                            Toast.makeText(MainRecorderActivity.this, "拍摄成功，请在文件中查看", Toast.LENGTH_LONG).show();
                        });
                    }

                    @Override
                    public void succeedButZero(int status) {
                        runOnUiThread(()-> {
                            dismissLoading();
                            Toast.makeText(MainRecorderActivity.this, "拍摄失败，请检查相机和SD卡状态", Toast.LENGTH_LONG).show();
                        });
                    }

                    @Override
                    public void failed(String msg) {
                        runOnUiThread(()-> {
                            dismissLoading();
                            Toast.makeText(MainRecorderActivity.this, "拍摄失败，" + msg, Toast.LENGTH_LONG).show();
                        });
                    }
                });
            } else {
                CamApplication.writeLog(LogEntry.Level.INFO, TAG, "click record");
                CameraManager.startCameraRecorder(new CameraManager.CameraCallback() {
                    @Override
                    public void successed(int status) {
                        runOnUiThread(()-> {
                            dismissLoading();
                            setupCameraRecorderStatus();
                        });
                    }

                    @Override
                    public void succeedButZero(int status) {
                        runOnUiThread(()-> {
                            dismissLoading();
                            Toast.makeText(MainRecorderActivity.this, "录制失败，请检查相机状态", Toast.LENGTH_LONG).show();
                        });

                    }

                    @Override
                    public void failed(String msg) {
                        dismissLoading();
                        Toast.makeText(MainRecorderActivity.this, "录制失败，" + msg, Toast.LENGTH_LONG).show();
                    }
                });

            }
        });
        // Mode switching is refused while recording, with a toast and no camera request. Otherwise
        // the camera flips between snapshot and record mode, and only a successful switch redraws
        // the controls.
        findViewById(R.id.cl_switch_camera_mode).setOnClickListener(v -> {
            CamApplication.writeLog(LogEntry.Level.INFO, TAG, "click switch camera mode");
            if (CameraManager.isCameraRecording()) {
                Toast.makeText(MainRecorderActivity.this, "请停止录像后切换", Toast.LENGTH_LONG).show();
                return;
            }
            showBasicLoading();
            boolean is = CameraManager.iscCameraRecordMode();
            if (is) {
                CameraManager.turnCamera2SnapshotMode(new CameraManager.CameraCallback() {
                    @Override
                    public void successed(int status) {
                        runOnUiThread(()-> {
                            setupCameraRecorderStatus();
                            dismissLoading();
                        });
                    }

                    @Override
                    public void succeedButZero(int status) {
                        runOnUiThread(() -> {
                            showToast("暂时无法切换，请检查相机连接是否正常");
                            dismissLoading();
                        });

                    }

                    @Override
                    public void failed(String msg) {
                        dismissLoading();
                        showToast("暂时无法切换，请检查相机连接是否正常");
                    }
                });
            } else {
                CameraManager.turnCamera2RecodeMode(new CameraManager.CameraCallback() {
                    @Override
                    public void successed(int status) {
                        runOnUiThread(()-> {
                            setupCameraRecorderStatus();
                            dismissLoading();
                        });
                    }

                    @Override
                    public void succeedButZero(int status) {
                        runOnUiThread(()-> {
                            dismissLoading();
                            showToast("暂时无法切换，请检查相机连接是否正常");
                        });

                    }

                    @Override
                    public void failed(String msg) {
                        dismissLoading();
                        showToast("暂时无法切换，请检查相机连接是否正常");
                    }
                });

            }

        });

        findViewById(R.id.btn_full).setOnClickListener(v -> {
            CamApplication.writeLog(LogEntry.Level.INFO, TAG, "click fullscreen");
            fullscreen();
        });

        // A successful switch shows a toast and sets the mirror button's visibility from the
        // camera that is now active. A zero result or a failure only shows a toast.
        findViewById(R.id.ll_switch_camera).setOnClickListener((v) -> {
            CamApplication.writeLog(LogEntry.Level.INFO, TAG, "click switch camera");
            CameraManager.switchCamera(new CameraManager.CameraCallback() {
                @Override
                public void successed(int status) {
                    runOnUiThread(()->{
                        showToast(getString(R.string.act_main_recorder_switch_camera_succeed));
                        findViewById(R.id.iv_mirror).setVisibility(CameraManager.isRearCamera() ? View.VISIBLE : View.INVISIBLE);
                    });

                }

                @Override
                public void succeedButZero(int status) {
                    showToast("切换失败，" + "status：" + status);
                }

                @Override
                public void failed(String msg) {
                    showToast("切换失败：" + msg);
                }
            });

        });
        // The switch-camera control appears only when the device reports more than one camera, for
        // example camnum 2. With camnum 1 or 0 it is removed from the layout.
        findViewById(R.id.ll_switch_camera).setVisibility(CameraManager.getCameraDeviceInfo().camnum > 1 ? View.VISIBLE : View.GONE);
        // Each tap flips the preview horizontally. From 1 it goes to scaleX -1 and currentMirror
        // -1, and the next tap returns both to 1.
        findViewById(R.id.iv_mirror).setOnClickListener(v -> {
            Log.d(TAG, "onClick: mirror");
            CamApplication.writeLog(LogEntry.Level.INFO, TAG, "click mirror");
            if (currentMirror == 1) {
                textureView.setScaleX(-1);
                currentMirror = -1;
            } else {
                textureView.setScaleX(1);
                currentMirror = 1;
            }
        });
        // The mirror button is visible only for the rear camera. INVISIBLE, unlike GONE, keeps its
        // space in the layout.
        findViewById(R.id.iv_mirror).setVisibility(CameraManager.isRearCamera() ? View.VISIBLE : View.INVISIBLE);
        // The first redraw also starts the duration poller when the camera is already recording as
        // this page opens.
        setupCameraRecorderStatus();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same camera exit request as the back button, instead of finishing
        // at once.
        backAction();
    }


    /**
     * The activity finishes on success, on a zero result and on failure, so the exit request's
     * outcome never keeps the user on this page.
     */
    void backAction() {
        Log.d(TAG, "backAction: run here");
        showBasicLoading();
        CameraManager.exitMainRecordPage(new CameraManager.CameraCallback() {
            @Override
            public void successed(int status) {
                runOnUiThread(() -> {
                    Log.d(TAG, "run: dismissLoadingDialog");
                    finish();
                });
            }

            @Override
            public void succeedButZero(int status) {
                Log.d(TAG, "run:failed dismissLoadingDialog");
                finish();
            }

            @Override
            public void failed(String msg) {
                runOnUiThread(() -> {
                    Log.d(TAG, "run:failed dismissLoadingDialog");
                    finish();
                });
            }


        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to restore the fullscreen layout and status-bar style after
        // recreation.
        outState.putBoolean("isFullScreen", isFullscreen);
    }


    /**
     * Toggles the flag and the requested orientation together: fullscreen is landscape and normal
     * is portrait.
     */
    private void fullscreen() {
        if (isFullscreen) {
            isFullscreen = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            isFullscreen = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending duration tick so the poller does not keep running for a destroyed
        // activity.
        mHandler.removeCallbacks(mRecorderTask);
        CameraManager.unregisterCameraStatus(this);
    }

    /**
     * Remaining stream-restart attempts. onError decrements it once per retry, and nothing in this
     * class resets it.
     */
    private int retry = 12;

    /**
     * Shows the overlay above the texture, initializes the player and installs its event listener.
     * firstFrame hides the overlay and the loading indicator, so both stay up until video actually
     * arrives.
     */
    void initPlayer() {
        Log.e(TAG, " initPlayer");
        // initPlayer runs on a pool thread, so the view is changed on the UI thread.
        runOnUiThread(() -> findViewById(R.id.view_texture_overlay).setVisibility(View.VISIBLE));
        PlayerManager.init(this, true);
        PlayerManager.setListener(new PlayerManager.CameraEvent() {
            @Override
            public void firstFrame() {
                runOnUiThread(() -> {
                    findViewById(R.id.view_texture_overlay).setVisibility(View.GONE);
                    dismissLoading();
                });

            }

            @Override
            public void onError(int err) {
                // Each error shows the loading indicator, then retries on a pool thread. While
                // retry is above 0, it re-runs initPlayer, plays on the current surface texture
                // and decrements the counter. For example, starting at 12, the first 12 errors
                // each restart the stream. At the next error, with retry at 0, a reminder dialog
                // appears, and its OK button finishes the activity.
                runOnUiThread(() -> {
                    showBasicLoading();
                    Log.d(TAG, "onError: " + err + " -->  retry: " + retry);
                    ThreadPoolUtil.getInstance().execute(() -> {
                        if (retry > 0) {
                            initPlayer();
                            PlayerManager.play(CamWrapper.RTSP_STREAMING_URL + ":554", textureView.getSurfaceTexture());
                            retry--;
                        } else {
                            dismissLoading();

                            runOnUiThread(() -> RemindDialogUtil.showRemindDialog(MainRecorderActivity.this,
                                    getString(R.string.act_main_recorder_open_stream_error_titile),
                                    getString(R.string.act_main_recorder_open_stream_error_content),
                                    getString(R.string.OK), "",
                                    new RemindDialogUtil.ClickCallback() {
                                        @Override
                                        public void clickPositive() {
                                            finish();
                                        }

                                        @Override
                                        public void clickNegative() {
                                        }
                                    }));
                        }
                    });
                });
            }

            @Override
            public void completion() {

            }

            @Override
            public void onStopped() {

            }
        });

    }

    @Override
    public void onCameraTFCardBeenUnPlug() {
        // The base class handles the event first. The redraw then refreshes the controls, in case
        // recording stopped when the card was removed.
        super.onCameraTFCardBeenUnPlug();
        runOnUiThread(()->{
            setupCameraRecorderStatus();
        });
    }

    @Override
    public void onCameraTFCardFull() {
        // Same pattern as the card-removal case: the base class handles the event, then the
        // controls are redrawn from the camera's current state.
        super.onCameraTFCardFull();
        runOnUiThread(()->{
            setupCameraRecorderStatus();
        });
    }

    @Override
    public void onCameraRecUpdated(boolean old, boolean now) {
        // The page redraws only when the camera's new recording flag differs from the one it last
        // drew. A repeated report of the same state is ignored.
        if(currentPageRecording != now) {
            runOnUiThread(()->{
                setupCameraRecorderStatus();
            });
        }
    }
}
