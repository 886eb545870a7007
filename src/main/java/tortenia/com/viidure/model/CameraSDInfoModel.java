package tortenia.com.viidure.model;

/**
 * The camera's storage card: status 0 when ready, free and total space in MB.
 */
public class CameraSDInfoModel {
    public int status;
    public long free;
    public long total;
}
