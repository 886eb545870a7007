package tortenia.com.viidure.model;

/**
 * One storage of the camera: its name, free and total space in MB.
 */
public class CameraStorageInfoModel {
    public String name;
    public long free;
    public long total;
}
