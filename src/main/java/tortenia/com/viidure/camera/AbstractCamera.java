package tortenia.com.viidure.camera;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tortenia.com.viidure.model.CameraBatteryInfoModel;
import tortenia.com.viidure.model.CameraDeviceModel;
import tortenia.com.viidure.model.CameraFolderModel;
import tortenia.com.viidure.model.CameraSDInfoModel;

/**
 * One L9 camera model: its state as last read, and every command that CameraManager sends it.
 * Callbacks run on the main thread.
 */
public abstract class AbstractCamera {

    public CameraDeviceModel deviceModel = new CameraDeviceModel();
    public CameraSDInfoModel cameraSdInfoModel = new CameraSDInfoModel();
    public CameraBatteryInfoModel batteryInfoModel = new CameraBatteryInfoModel();
    /** The last page of files read, one entry a folder. */
    public List<CameraFolderModel> folderModels = new ArrayList<>();
    /** 1 record, 0 snapshot. */
    public int cameraMode;
    public boolean isRecording;
    /** Seconds recorded so far. */
    public int currentRecordDuration;

    public abstract void step2MainRecordPage(CameraManager.CameraCallback callback);

    public abstract void exitMainRecordPage(CameraManager.CameraCallback callback);

    public abstract void step2FolderPage(CameraManager.CameraCallback callback);

    public abstract void exitFolderPage(CameraManager.CameraCallback callback);

    public abstract void step2SettingPage(CameraManager.CameraCallback callback);

    public abstract void exitSettingPage(CameraManager.CameraCallback callback);

    public abstract void getRecordStatus(CameraManager.CameraCallback callback);

    /** Reports the card's status as the success value. */
    public abstract void getSdInfo(CameraManager.CameraCallback callback);

    public abstract void formatStorage(CameraManager.CameraCallback callback);

    public abstract void reset(CameraManager.CameraCallback callback);

    public abstract void switchCamera(CameraManager.CameraCallback callback);

    public abstract void setParamValue(String name, int value, CameraManager.CameraCallback callback);

    public abstract void getFileList(String folder, int start, int end, CameraManager.CameraCallback callback);

    public abstract void deleteFile(String name, CameraManager.CameraCallback callback);

    public abstract void getBatteryInfo(CameraManager.CameraCallback callback);

    /** Sets one field of the camera's Wi-Fi, wifissid or wifipwd. */
    public abstract void setWifi(String field, String value, CameraManager.CameraCallback callback);

    public abstract void setCameraMode(int mode, CameraManager.CameraCallback callback);

    public abstract void snapshot(CameraManager.CameraCallback callback);

    public abstract void startRecorder(CameraManager.CameraCallback callback);

    public abstract void stopRecorder(CameraManager.CameraCallback callback);

    public abstract void requestRecDuration(CameraManager.CameraCallback callback);

    public abstract String getThumbnailPath(String name, int type);

    public abstract String getFilePath(String name);

    /** Setting name to its title and subtitle. */
    public abstract Map<String, Pair<String, String>> getCameraConfigurations();

    /** Setting name to its place in the list; a setting without one is not shown. */
    public abstract Map<String, Integer> getCameraConfigurationsSort();

    /** Setting name to its row type: 1 switch, 2 option list, 3 action, 4 info. */
    public abstract Map<String, Integer> getCameraConfigurationsType();

    /** The camera's folders with their tab titles. */
    public abstract List<Pair<String, String>> getConfigFolders();

    /** Maps one message of the camera's event socket to the listener. */
    public abstract void dealTCPInfo(String message, CameraManager.TcpListener listener);
}
