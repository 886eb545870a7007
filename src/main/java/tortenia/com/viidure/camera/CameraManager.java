/*
 * Keeps one static camera object, picked by product model, and routes the app's camera calls
 * through it. initCamera must run first, after productInfoModel is set: it creates the Handler,
 * chooses the camera class and opens the TCP command connection. Most public methods forward to
 * the camera and relay its CameraCallback results. Entering the main record page starts a
 * record-status polling loop on the Handler, and leaving it stops that loop. Incoming TCP text is
 * parsed by the chosen camera and then sent to every registered TcpListener.
 */
package tortenia.com.viidure.camera;

import android.os.Handler;
import android.util.Log;
import android.util.Pair;

import tortenia.com.GPCamLib.CamWrapper;
import tortenia.com.utils.ThreadPoolUtil;
import tortenia.com.viidure.model.CameraBatteryInfoModel;
import tortenia.com.viidure.model.CameraDeviceModel;
import tortenia.com.viidure.model.CameraFolderModel;
import tortenia.com.viidure.model.CameraMediaInfoModel;
import tortenia.com.viidure.model.CameraParamValueModel;
import tortenia.com.viidure.model.CameraProductInfoModel;
import tortenia.com.viidure.model.CameraSDInfoModel;
import tortenia.com.viidure.model.CameraSettingModel;
import tortenia.com.viidure.model.CameraStorageInfoModel;
import tortenia.com.viidure.utils.TcpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class CameraManager {

    /**
     * Static shared state, so every screen reads the same lists; nothing in this class fills
     * settingItems or settingItemValues.
     */
    public static List<CameraSettingModel> settingItems = new ArrayList<>();
    public static List<CameraParamValueModel> settingItemValues = new ArrayList<>();
    /**
     * Must be assigned before initCamera, which reads its sp and model fields without a null
     * check.
     */
    public static CameraProductInfoModel productInfoModel;//型号信息
    public static List<CameraStorageInfoModel> cameraStorageInfoModels;//SDInfo

    /**
     * Null until initCamera runs; every delegating method below dereferences it directly.
     */
    private static AbstractCamera camera;


    /**
     * Three-way result used by all camera operations; what a given state number means depends on
     * the operation, as formatCamera's SD states show.
     */
    public interface CameraCallback {
        void successed(int state);

        void succeedButZero(int state);

        void failed(String message);
    }

    /**
     * Created once with the class and connected in initCamera to CamWrapper's command URL and
     * socket port.
     */
    private static TcpClient tcpClient = new TcpClient();

    public static String TAG = "czcy-CameraManager";


    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
     * thread that has one. Every delayed task posted later in this class then runs on that thread.
     */
    public static void initCamera() {

        mHandler = new Handler();
        /*
         * 按型号（sp + model）创建对应的相机
         */
        String switchKey = productInfoModel.sp + productInfoModel.model;
        // Only the joined string is matched, so any sp and model pair whose concatenation equals a
        // listed key selects that class. Every other key falls through to NormalCamera.
        switch (switchKey) {
            case "FHFHCam":
                camera = new FHFHCamCamera();
                break;
            case "XTDV553":
                camera = new XTDV553Camera();
                break;
            case "AIFHCam":
                camera = new AIFHCamCamera();
                break;
            case "XMna":
                camera = new XMnaCamera();
                break;
            default:
                camera = new NormalCamera();
                break;
        }

        tcpClient.connect(CamWrapper.COMMAND_URL, CamWrapper.SOCKET_PORT);

    }

    /**
     * On success, status polling starts before the caller is told, so the loop is already running
     * when the caller's code reacts.
     */
    public static void step2MainRecordPage(CameraCallback callback) {
        camera.step2MainRecordPage(new CameraCallback() {
            @Override
            public void successed(int state) {
                startLoopKeepStream();

                callback.successed(state);

            }

            @Override
            public void succeedButZero(int state) {

            }

            @Override
            public void failed(String message) {
                callback.failed(message);
            }
        });
    }

    public static void step2FolderPage(CameraCallback callback) {
        camera.step2FolderPage(new CameraCallback() {
            @Override
            public void successed(int state) {
                callback.successed(state);
            }

            @Override
            public void succeedButZero(int state) {

            }

            @Override
            public void failed(String message) {
                callback.failed(message);
            }
        });
    }

    public static void exitFolderPage(CameraCallback callback) {
        camera.exitFolderPage(new CameraCallback() {
            @Override
            public void successed(int state) {
                callback.successed(state);
            }

            @Override
            public void succeedButZero(int state) {
                callback.succeedButZero(state);
            }

            @Override
            public void failed(String message) {
                callback.failed(message);
            }
        });
    }

    public static void step2SettingPage(CameraCallback callback) {
        camera.step2SettingPage(new CameraCallback() {
            @Override
            public void successed(int state) {
                callback.successed(state);
            }

            @Override
            public void succeedButZero(int state) {
                callback.succeedButZero(state);
            }

            @Override
            public void failed(String message) {
                callback.failed(message);
            }
        });
    }

    public static void exitSettingPage(CameraCallback callback) {
        camera.exitSettingPage(new CameraCallback() {
            @Override
            public void successed(int state) {
                callback.successed(state);
            }

            @Override
            public void succeedButZero(int state) {

            }

            @Override
            public void failed(String message) {
                callback.failed(message);
            }
        });
    }

    /**
     * Polling stops only on success; after a failure the record-status loop keeps running.
     */
    public static void exitMainRecordPage(CameraCallback callback) {
        camera.exitMainRecordPage(new CameraCallback() {
            @Override
            public void successed(int state) {
                stopLoopGetRecValue();
                callback.successed(state);
            }

            @Override
            public void succeedButZero(int state) {

            }

            @Override
            public void failed(String message) {
                callback.failed(message);
            }
        });

    }


    private static Handler mHandler;


    /**
     * Polls record status and discards the callback outcome. It re-posts itself every 3000 ms
     * while loopRecFlag is true. Started at t=0 by startLoopKeepStream, it requests at 1 s, 4 s, 7
     * s and so on.
     */
    private static Runnable mGetRecordTask = new Runnable() {
        @Override
        public void run() {
            camera.getRecordStatus(new CameraCallback() {

                @Override
                public void successed(int state) {
                }

                @Override
                public void succeedButZero(int state) {

                }

                @Override
                public void failed(String message) {
                }
            });
            // The flag is read after the request is sent, so a run that is already pending when
            // the loop is stopped still makes one more request and then ends the chain.
            if (loopRecFlag) {
                mHandler.postDelayed(mGetRecordTask, 3000);
            }
        }
    };

    /**
     * Returns whatever the camera last stored; the value can be stale or null until an SD query
     * has completed.
     */
    public static CameraSDInfoModel getCameraSdInfoModel() {
        return camera.cameraSdInfoModel;
    }

    /**
     * Rebuilt on each formatCamera call and kept in a field so the lambda can re-post itself by
     * name.
     */
    private static Runnable mGetSdInfoTask;

    public static CameraMediaInfoModel cameraMediaInfoModel;

    public static int getCameraRecDuration() {
        return camera.currentRecordDuration;
    }

    /**
     * Two stages: formatStorage first, then SD-info polling. In the poll, state 0 ends in
     * successed(0), states 11 and 13 retry after 2000 ms, and any other state fails with the
     * number as its text. For example, states 11, 13, 0 report success after two retries, about 4
     * s.
     */
    public static void formatCamera(CameraCallback callback) {
        mGetSdInfoTask = () ->
                {
                    camera.getSdInfo(new CameraCallback() {
                        @Override
                        public void successed(int state) {
                            switch (state) {
                                case 0://SD卡正常
                                    callback.successed(0);
                                    break;
                                case 11:
                                case 13:
                                    // No retry limit exists; polling continues for as long as the
                                    // camera keeps answering 11 or 13.
                                    mHandler.postDelayed(mGetSdInfoTask, 2000);//延迟2S再去请求状态
                                    break;
                                default://都不是认为是失败了
                                    callback.failed(state + "");
                                    break;
                            }
                        }

                        @Override
                        public void succeedButZero(int state) {
                            callback.succeedButZero(state);
                        }

                        @Override
                        public void failed(String message) {
                            callback.failed(message);
                        }
                    });
                }
        ;

        camera.formatStorage(new CameraCallback() {
            @Override
            public void successed(int state) {
                // Posted rather than called, so the SD query starts on the Handler's thread
                // whatever thread formatStorage answered on.
                mHandler.post(mGetSdInfoTask);
            }

            @Override
            public void succeedButZero(int state) {
                callback.succeedButZero(state);
            }

            @Override
            public void failed(String message) {
                callback.failed(message);
            }
        });

    }


    public static void resetCamera(CameraCallback callback) {
        camera.reset(callback);
    }

    public static void switchCamera(CameraCallback callback) {
        camera.switchCamera(callback);
    }

    /**
     * Any nonzero id counts as rear, not only 1.
     */
    public static boolean isRearCamera() {
        //0--前摄 // 1--后摄
        return camera.deviceModel.curcamid != 0;
    }

    public static void setCameraParamValue(String paramGroup, int paramValue, CameraCallback callback) {
        camera.setParamValue(paramGroup, paramValue, callback);
    }

    public static void requestCameraFileList(String type, int count, int start, CameraCallback callback) {
        camera.getFileList(type, count, start, callback);
    }

    public static List<CameraFolderModel> getCameraFileList() {
        return camera.folderModels;
    }

    public static void requestCameraBatteryInfo(CameraCallback callback) {
        camera.getBatteryInfo(callback);
    }

    public static CameraBatteryInfoModel getCameraBatteryInfo() {
        return camera.batteryInfoModel;
    }

    public static CameraDeviceModel getCameraDeviceInfo() {
        return camera.deviceModel;
    }

    public static void setCameraWifi(CameraCallback callback, String ssid, String password) {
        camera.setWifi(ssid, password, callback);
    }

    /**
     * Mode 1 is the same value that iscCameraRecordMode tests for; snapshot mode below uses 0.
     */
    public static void turnCamera2RecodeMode(CameraCallback callback) {
        camera.setCameraMode(1, callback);
    }

    public static void turnCamera2SnapshotMode(CameraCallback callback) {
        camera.setCameraMode(0, callback);
    }

    public static void cameraSnapshot(CameraCallback cameraCallback) {
        camera.snapshot(cameraCallback);
    }

    public static void startCameraRecorder(CameraCallback cameraCallback) {
        camera.startRecorder(cameraCallback);
    }

    public static void stopCameraRecorder(CameraCallback cameraCallback) {
        camera.stopRecorder(cameraCallback);
    }

    public static void requestCameraRecDuration(CameraCallback cameraCallback) {
        camera.requestRecDuration(cameraCallback);

    }


    public static boolean iscCameraRecordMode() {
        return camera.cameraMode == 1;
    }

    public static boolean isCameraRecording() {
        return camera.isRecording;
    }

    private boolean loopDurationFlag = false;

    public static String getThumbnailPath(String folder, int i) {
        return camera.getThumbnailPath(folder, i);
    }

    public static String getFilePath(String folder) {
        return camera.getFilePath(folder);
    }

    /**
     * Set by startLoopKeepStream, cleared by stopLoopGetRecValue and read by mGetRecordTask to
     * decide whether to re-post.
     */
    private static boolean loopRecFlag = false;

    /**
     * Deletes run in parallel on the shared pool. Every outcome, including failure, counts the
     * latch down, so the callback fires once all files have answered. It reports failure if any
     * file was not deleted.
     */
    public static void deleteFiles(List<String> filesWaitingDelete, CameraCallback callback) {

        // An empty list gives a zero count, so await returns at once and the callback receives
        // successed(0) without any delete request being sent.
        CountDownLatch count = new CountDownLatch(filesWaitingDelete.size());
        // Atomic because delete callbacks can arrive on several pool threads at once.
        AtomicInteger failures = new AtomicInteger();

        filesWaitingDelete.stream().forEach((e) -> {
            ThreadPoolUtil.getInstance().execute(() -> {
                camera.deleteFile(e, new CameraCallback() {
                    @Override
                    public void successed(int state) {
                        count.countDown();
                    }

                    // A zero result is counted as a failure, the same as failed.
                    @Override
                    public void succeedButZero(int state) {
                        failures.incrementAndGet();
                        count.countDown();
                    }

                    @Override
                    public void failed(String message) {
                        failures.incrementAndGet();
                        count.countDown();
                    }
                });
            });
        });
        // Waiting happens on a new thread so the caller is not blocked, which means the final
        // callback runs on that thread and not on the Handler's thread.
        new Thread(() -> {
            try {
                count.await();
                if (failures.get() > 0) {
                    callback.failed("delete failed");
                } else {
                    callback.successed(0);
                }
            } catch (InterruptedException e) {
                // Interruption is reported as a failure even though some deletes may have
                // finished.
                Log.e(TAG, "run: " + e.getMessage());
                callback.failed("delete failed");
            }

        }).start();

    }

    public static Map<String, Pair<String, String>> getCameraConfigurations() {
        return camera.getCameraConfigurations();
    }

    public static Map<String, Integer> getCameraConfigurationsSort() {

        return camera.getCameraConfigurationsSort();

    }

    public static Map<String, Integer> getCameraConfigurationsType() {
        return camera.getCameraConfigurationsType();
    }

    public static List<Pair<String, String>> getCameraConfigFolders() {
        return camera.getConfigFolders();
    }

    /**
     * Checks tokens in a fixed order and replaces only the first kind that appears, every
     * occurrence of it, then returns. "10MIN" gives "10分钟". "HIGH ON" gives "HIGH 开", because ON
     * is checked before HIGH. Case variants are separate checks, and any other casing is returned
     * unchanged.
     */
    public static String mapParamName(String origin) {
        if (origin.contains("MIN")) {
            return origin.replace("MIN", "分钟");
        }
        if (origin.contains("min")) {
            return origin.replace("min", "分钟");
        }
        if (origin.contains("SEC")) {
            return origin.replace("SEC", "秒");
        }
        if (origin.contains("sec")) {
            return origin.replace("sec", "秒");
        }
        if (origin.contains("FPS")) {
            return origin.replace("FPS", "帧");
        }
        if (origin.contains("fps")) {
            return origin.replace("fps", "帧");
        }
        if (origin.contains("OFF")) {
            return origin.replace("OFF", "关");
        }
        if (origin.contains("off")) {
            return origin.replace("off", "关");
        }
        if (origin.contains("ON")) {
            return origin.replace("ON", "开");
        }
        if (origin.contains("on")) {
            return origin.replace("on", "开");
        }

        if (origin.contains("high")) {
            return origin.replace("high", "高");
        }
        if (origin.contains("HIGH")) {
            return origin.replace("HIGH", "高");
        }
        if (origin.contains("middle")) {
            return origin.replace("middle", "中");
        }
        if (origin.contains("MIDDLE")) {
            return origin.replace("MIDDLE", "中");
        }
        if (origin.contains("low")) {
            return origin.replace("low", "低");
        }
        if (origin.contains("LOW")) {
            return origin.replace("LOW", "低");
        }
        return origin;

    }

    /**
     * Package-private, so it is reached from step2MainRecordPage; the first poll runs 1000 ms
     * after the call.
     */
    static void startLoopKeepStream() {
        loopRecFlag = true;
        mHandler.postDelayed(mGetRecordTask, 1000);
    }

    static void stopLoopGetRecValue() {
        loopRecFlag = false;
    }

    /**
     * Plain list with no locking. registerTcp skips a listener that is already present by equals,
     * so each listener receives an event once.
     */
    private static ArrayList<TcpListener> tcpListeners = new ArrayList<>();

    public interface TcpListener {
        void onCameraTFCardBeenUnPlug();

        void onCameraTFCardBeenPlug();

        void onCameraTFCardFull();

        void onConnectionStatusChanged(boolean isConnected);

        void onError(String error);
    }

    public static void registerTcp(TcpListener tcpListener) {
        if (!tcpListeners.contains(tcpListener)) {
            tcpListeners.add(tcpListener);
        }
    }

    public static void unregisterTcp(TcpListener tcpListener) {

        tcpListeners.remove(tcpListener);
    }

    private static ArrayList<CameraStatusListener> cameraStatusListeners = new ArrayList<>();

    /**
     * Receives the previous and current recording flags so a listener can react to a change.
     */
    public interface CameraStatusListener {
        void onCameraRecUpdated(boolean lastState, boolean state);
    }

    public static void registerCameraStatus(CameraStatusListener cameraStatusListener) {
        if (!cameraStatusListeners.contains(cameraStatusListener)) {
            cameraStatusListeners.add(cameraStatusListener);
        }
    }

    public static void unregisterCameraStatus(CameraStatusListener cameraStatusListener) {

        cameraStatusListeners.remove(cameraStatusListener);
    }

    /**
     * Relays a recording-state change to every registered status listener on the calling thread.
     */
    public static void onCameraRecUpdated(boolean last, boolean now) {
        cameraStatusListeners.forEach((e) -> {
            e.onCameraRecUpdated(last, now);
        });
    }

    /**
     * The chosen camera parses the raw message in dealTCPInfo, so message formats are per model.
     * The adapter passed in fans each event it reports out to every registered TcpListener.
     */
    public static void onMessageReceived(String message) {
        camera.dealTCPInfo(message, new CameraManager.TcpListener() {
            @Override
            public void onCameraTFCardBeenUnPlug() {
                tcpListeners.forEach((e) -> {
                    e.onCameraTFCardBeenUnPlug();
                });

            }

            @Override
            public void onCameraTFCardBeenPlug() {
                tcpListeners.forEach((e) -> {
                    e.onCameraTFCardBeenPlug();
                });

            }

            @Override
            public void onCameraTFCardFull() {
                tcpListeners.forEach((e) -> {
                    e.onCameraTFCardFull();
                });

            }

            @Override
            public void onConnectionStatusChanged(boolean isConnected) {
                tcpListeners.forEach((e) -> {
                    e.onConnectionStatusChanged(isConnected);
                });

            }

            @Override
            public void onError(String error) {
                tcpListeners.forEach((e) -> {
                    e.onError(error);
                });

            }
        });
    }

    /**
     * Notifies listeners directly, without passing through the camera's parser.
     */
    public static void onConnectionStatusChanged(boolean isConnected) {
        tcpListeners.forEach((e) -> {
            e.onConnectionStatusChanged(isConnected);
        });

    }

    /**
     * Like onConnectionStatusChanged, sends the error text straight to each registered listener.
     */
    public static void onError(String error) {
        tcpListeners.forEach((e) -> {
            e.onError(error);
        });

    }


}
