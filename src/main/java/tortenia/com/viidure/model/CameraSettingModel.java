package tortenia.com.viidure.model;

/**
 * One camera setting: its name, the option texts and the value the camera takes for each.
 */
public class CameraSettingModel {
    public String name;
    public String[] items;
    public int[] index;
}
