package tortenia.com.viidure.model;

/**
 * The camera's battery charge in percent.
 */
public class CameraBatteryInfoModel {
    public int capacity;
}
