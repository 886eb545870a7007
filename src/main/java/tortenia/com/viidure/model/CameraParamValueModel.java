package tortenia.com.viidure.model;

/**
 * The current value of one camera setting.
 */
public class CameraParamValueModel {
    public String name;
    public int value;
}
