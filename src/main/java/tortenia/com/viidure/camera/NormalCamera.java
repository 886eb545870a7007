/*
 * Drives the L9 camera through chained HTTP requests. Each step is a request call whose success
 * lambda starts the next one, so the steps run one after another, and the first failure or
 * non-zero result ends the chain with that callback. Reads store what they get in the inherited
 * fields deviceModel, cameraSdInfoModel, batteryInfoModel, folderModels, cameraMode, isRecording
 * and currentRecordDuration. The setting page also fills CameraManager's settingItems and
 * settingItemValues.
 */
package tortenia.com.viidure.camera;

import android.util.Pair;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import tortenia.com.GPCamLib.CamWrapper;
import tortenia.com.viidure.model.CameraBatteryInfoModel;
import tortenia.com.viidure.model.CameraDeviceModel;
import tortenia.com.viidure.model.CameraFolderModel;
import tortenia.com.viidure.model.CameraParamValueModel;
import tortenia.com.viidure.model.CameraSDInfoModel;
import tortenia.com.viidure.model.CameraSettingModel;
import tortenia.com.viidure.network.HttpRequestUtil;

/**
 * The L9 camera over its HTTP command API. A request that fails reports failed, a non-zero
 * result succeedButZero with that result.
 */
public class NormalCamera extends AbstractCamera {

    /**
     * Type passed for replies whose info goes unused; Gson reads any info into generic objects,
     * which are then dropped.
     */
    private static final Type NONE = Object.class;

    /**
     * Every URL starts from this address, which is built anew on each call from CamWrapper's
     * command host and port.
     */
    protected String base() {
        return "http://" + CamWrapper.COMMAND_URL + ":" + CamWrapper.COMMAND_PORT;
    }

    /** Sends url, reads its info as type, and hands it on to next. */
    protected <T> void request(String url, Type type, CameraManager.CameraCallback callback, Consumer<T> next) {
        HttpRequestUtil.requestHttp(url, new HttpRequestUtil.RequestCallBack<T>() {
            @Override
            public void success(T model) {
                // Only a zero result reaches next. The other two outcomes go straight to callback,
                // so a chain built from request calls stops at its first bad reply.
                next.accept(model);
            }

            @Override
            public void succeedButStatusNotZero(int status) {
                // The camera's non-zero result is passed on unchanged.
                callback.succeedButZero(status);
            }

            @Override
            public void failed(String e) {
                callback.failed(e);
            }
        }, type);
    }

    /**
     * Runs a one-shot command. On success it applies done to the local fields first and then
     * reports 0, so a callback that reads those fields sees the new value.
     */
    private void command(String url, CameraManager.CameraCallback callback, Runnable done) {
        request(url, NONE, callback, model -> {
            done.run();
            callback.successed(0);
        });
    }

    /**
     * Enters or leaves a camera page and then runs next; a failure skips next and goes to callback
     * instead.
     */
    private void page(String page, boolean enter, CameraManager.CameraCallback callback, Runnable next) {
        request(HttpRequestUtil.setPage(base(), page, enter), NONE, callback, model -> next.run());
    }

    private void readDevice(CameraManager.CameraCallback callback, Runnable next) {
        // Replaces deviceModel with the camera's reply before next runs, so later steps read fresh
        // lens data.
        request(HttpRequestUtil.getDeviceInfo(base()), CameraDeviceModel.class, callback, (CameraDeviceModel model) -> {
            deviceModel = model;
            next.run();
        });
    }

    private void readSd(CameraManager.CameraCallback callback, Runnable next) {
        request(HttpRequestUtil.getSdInfo(base()), CameraSDInfoModel.class, callback, (CameraSDInfoModel model) -> {
            cameraSdInfoModel = model;
            next.run();
        });
    }

    private void readValues(CameraManager.CameraCallback callback, Consumer<List<CameraParamValueModel>> next) {
        // Asks for every setting's value at once; the reply's info, a list of name and value
        // pairs, goes to next.
        request(HttpRequestUtil.getParamValue(base(), "all"),
                TypeToken.getParameterized(List.class, CameraParamValueModel.class).getType(), callback, next);
    }

    /** Takes the mode and the recording state from the values, telling CameraManager of a change. */
    private void updateRecordState(List<CameraParamValueModel> values) {
        // The old state is kept to tell whether rec changed. A reply without mode or rec leaves
        // that field as it was.
        boolean last = isRecording;
        for (CameraParamValueModel value : values) {
            if ("mode".equals(value.name)) {
                cameraMode = value.value;
            } else if ("rec".equals(value.name)) {
                isRecording = value.value == 1;
            }
        }
        if (last != isRecording) {
            // CameraManager hears only of a change: rec going from 0 to 1 calls
            // onCameraRecUpdated(false, true), while the same value read twice calls nothing.
            CameraManager.onCameraRecUpdated(last, isRecording);
        }
    }

    @Override
    public void step2MainRecordPage(CameraManager.CameraCallback callback) {
        // Four steps run in order: enter the record page, read the device, read the card, then
        // read all values. Success with 0 comes only after all four, once cameraMode and
        // isRecording have been taken from the last step.
        page("record", true, callback, () -> readDevice(callback, () -> readSd(callback, () -> readValues(callback, values -> {
            updateRecordState(values);
            callback.successed(0);
        }))));
    }

    @Override
    public void exitMainRecordPage(CameraManager.CameraCallback callback) {
        page("record", false, callback, () -> callback.successed(0));
    }

    @Override
    public void step2FolderPage(CameraManager.CameraCallback callback) {
        page("playback", true, callback, () -> callback.successed(0));
    }

    @Override
    public void exitFolderPage(CameraManager.CameraCallback callback) {
        page("playback", false, callback, () -> callback.successed(0));
    }

    @Override
    public void step2SettingPage(CameraManager.CameraCallback callback) {
        // Enters the setting page, reads the setting list, then every value, then the card.
        // CameraManager's two fields are set together only after all three reads succeed, so any
        // failure leaves the earlier ones in place.
        page("setting", true, callback, () -> request(HttpRequestUtil.getParamItems(base()),
                TypeToken.getParameterized(List.class, CameraSettingModel.class).getType(), callback,
                (List<CameraSettingModel> items) -> readValues(callback, values -> readSd(callback, () -> {
                    CameraManager.settingItems = items;
                    CameraManager.settingItemValues = values;
                    callback.successed(0);
                }))));
    }

    @Override
    public void exitSettingPage(CameraManager.CameraCallback callback) {
        page("setting", false, callback, () -> callback.successed(0));
    }

    @Override
    public void getRecordStatus(CameraManager.CameraCallback callback) {
        // Reports 1 while recording and 0 otherwise, after taking both fields from the fresh
        // values.
        readValues(callback, values -> {
            updateRecordState(values);
            callback.successed(isRecording ? 1 : 0);
        });
    }

    @Override
    public void getSdInfo(CameraManager.CameraCallback callback) {
        // The success value is the card's status, 0 when it is ready.
        readSd(callback, () -> callback.successed(cameraSdInfoModel.status));
    }

    @Override
    public void formatStorage(CameraManager.CameraCallback callback) {
        // The empty done leaves cameraSdInfoModel with the values read before the format until
        // readSd runs again.
        command(HttpRequestUtil.exec(base(), "format", 0), callback, () -> {
        });
    }

    @Override
    public void reset(CameraManager.CameraCallback callback) {
        command(HttpRequestUtil.exec(base(), "reset", 0), callback, () -> {
        });
    }

    /** Turns to the next lens, then reads which one is in use. */
    @Override
    public void switchCamera(CameraManager.CameraCallback callback) {
        // Wraps the lens number: with two lenses and lens 1 in use, next is (1 + 1) % 2 = 0.
        // Math.max turns a camnum of 0 into 1, so the modulo cannot divide by zero and next
        // becomes 0.
        int next = (deviceModel.curcamid + 1) % Math.max(1, deviceModel.camnum);
        // The success value is the lens read back after the switch, not next, so it shows which
        // lens the camera actually took.
        request(HttpRequestUtil.exec(base(), "switchcam", next), NONE, callback,
                model -> readDevice(callback, () -> callback.successed(deviceModel.curcamid)));
    }

    @Override
    public void setParamValue(String name, int value, CameraManager.CameraCallback callback) {
        command(HttpRequestUtil.setParamValue(base(), name, value), callback, () -> {
        });
    }

    @Override
    public void getFileList(String folder, int start, int end, CameraManager.CameraCallback callback) {
        request(HttpRequestUtil.getFileList(base(), folder, start, end), CameraFolderModel.class, callback,
                (CameraFolderModel model) -> {
                    // Builds a new list rather than editing folderModels, so a caller holding the
                    // old list sees no change. The earlier page of this folder is dropped and the
                    // new one appended, which keeps one entry a folder, and other folders keep
                    // their last page.
                    List<CameraFolderModel> folders = new ArrayList<>(folderModels);
                    folders.removeIf(f -> f.folder.equals(folder));
                    folders.add(model);
                    folderModels = folders;
                    // Reports the count given in the reply.
                    callback.successed(model.count);
                });
    }

    @Override
    public void deleteFile(String name, CameraManager.CameraCallback callback) {
        command(HttpRequestUtil.deleteFile(base(), name), callback, () -> {
        });
    }

    @Override
    public void getBatteryInfo(CameraManager.CameraCallback callback) {
        request(HttpRequestUtil.getBatteryInfo(base()), CameraBatteryInfoModel.class, callback, (CameraBatteryInfoModel model) -> {
            // Stores the reply and reports its capacity, the charge in percent.
            batteryInfoModel = model;
            callback.successed(model.capacity);
        });
    }

    @Override
    public void setWifi(String field, String value, CameraManager.CameraCallback callback) {
        command(HttpRequestUtil.setWifi(base(), field, value), callback, () -> {
        });
    }

    @Override
    public void setCameraMode(int mode, CameraManager.CameraCallback callback) {
        // cameraMode changes only after the camera accepts the new mode.
        command(HttpRequestUtil.exec(base(), "mode", mode), callback, () -> cameraMode = mode);
    }

    @Override
    public void snapshot(CameraManager.CameraCallback callback) {
        command(HttpRequestUtil.exec(base(), "snapshot", 0), callback, () -> {
        });
    }

    @Override
    public void startRecorder(CameraManager.CameraCallback callback) {
        // isRecording is set directly once the camera accepts, so onCameraRecUpdated is not called
        // from this path.
        command(HttpRequestUtil.exec(base(), "record", 1), callback, () -> isRecording = true);
    }

    @Override
    public void stopRecorder(CameraManager.CameraCallback callback) {
        command(HttpRequestUtil.exec(base(), "record", 0), callback, () -> {
            // Stopping also sets the duration to 0 until requestRecDuration reads it again.
            isRecording = false;
            currentRecordDuration = 0;
        });
    }

    @Override
    public void requestRecDuration(CameraManager.CameraCallback callback) {
        request(HttpRequestUtil.getRecDuration(base()), CameraParamValueModel.class, callback, (CameraParamValueModel model) -> {
            // The duration arrives as the value of a single name and value pair; it is stored and
            // reported as seconds.
            currentRecordDuration = model.value;
            callback.successed(model.value);
        });
    }

    @Override
    public String getThumbnailPath(String name, int type) {
        // type is not used, so a thumbnail URL depends on the name alone.
        return HttpRequestUtil.getThumbnail(base(), name);
    }

    @Override
    public String getFilePath(String name) {
        // Only builds the URL of the file on the camera; nothing is fetched here.
        return HttpRequestUtil.getFile(base(), name);
    }

    @Override
    public Map<String, Pair<String, String>> getCameraConfigurations() {
        // A new map is built on each call. A setting missing from it gets its own name as title
        // and an empty subtitle in SettingItemModel.
        Map<String, Pair<String, String>> map = new HashMap<>();
        map.put("rec_resolution", new Pair<>("录影分辨率", ""));
        map.put("rec_split_duration", new Pair<>("循环录影", "录满后覆盖最早的文件"));
        map.put("mic", new Pair<>("录音", ""));
        map.put("osd", new Pair<>("时间水印", ""));
        map.put("gsr_sensitivity", new Pair<>("碰撞感应", "碰撞时锁定当前文件"));
        return map;
    }

    @Override
    public Map<String, Integer> getCameraConfigurationsSort() {
        Map<String, Integer> map = new HashMap<>();
        // The list order is the display order: rec_resolution gets 0 and osd 4, so gsr_sensitivity
        // comes before mic.
        List<String> names = Arrays.asList("rec_resolution", "rec_split_duration", "gsr_sensitivity", "mic", "osd");
        for (int i = 0; i < names.size(); i++) {
            map.put(names.get(i), i);
        }
        return map;
    }

    @Override
    public Map<String, Integer> getCameraConfigurationsType() {
        // The two on/off settings are switches and the rest are option lists; SettingItemModel
        // treats a setting missing from this map as type 2.
        Map<String, Integer> map = new HashMap<>();
        map.put("rec_resolution", 2);
        map.put("rec_split_duration", 2);
        map.put("gsr_sensitivity", 2);
        map.put("mic", 1);
        map.put("osd", 1);
        return map;
    }

    @Override
    public List<Pair<String, String>> getConfigFolders() {
        // The first of each pair is the camera's folder name, the kind getFileList takes, and the
        // second is its tab title.
        return Arrays.asList(new Pair<>("loop", "循环录影"), new Pair<>("emr", "紧急录影"), new Pair<>("photo", "照片"));
    }

    @Override
    public void dealTCPInfo(String message, CameraManager.TcpListener listener) {
        // Only the three card events reach the listener; any other message is ignored.
        switch (message) {
            case "SD_OUT":
                listener.onCameraTFCardBeenUnPlug();
                break;
            case "SD_IN":
                listener.onCameraTFCardBeenPlug();
                break;
            case "SD_FULL":
                listener.onCameraTFCardFull();
                break;
            default:
                break;
        }
    }
}
