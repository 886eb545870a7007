package tortenia.com.viidure.model;

/**
 * The camera's Wi-Fi name, firmware version, number of lenses and the lens in use (0 front).
 */
public class CameraDeviceModel {
    public String ssid;
    public String hwver;
    public int camnum;
    public int curcamid;
}
