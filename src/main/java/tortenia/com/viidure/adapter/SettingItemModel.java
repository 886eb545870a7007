package tortenia.com.viidure.adapter;

import android.util.Pair;

import tortenia.com.viidure.camera.CameraManager;
import tortenia.com.viidure.model.CameraSettingModel;

/**
 * One row of the settings screen: index holds the values the camera expects, items the option
 * texts, selectIndex the position of the current value; type 1 switch, 2 option list, 3 action,
 * 4 info.
 */
public class SettingItemModel {
    public String code;
    public String title;
    public String subTitle;
    public String[] items;
    public int[] index;
    public int selectIndex;
    public int type;

    public SettingItemModel(String code, String title, String subTitle, String[] items, int[] index, int selectIndex, int type) {
        this.code = code;
        this.title = title;
        this.subTitle = subTitle;
        this.items = items;
        this.index = index;
        this.selectIndex = selectIndex;
        this.type = type;
    }

    /**
     * A camera setting with its current value; a value that is not among the options selects the
     * first.
     */
    public SettingItemModel(CameraSettingModel setting, int value) {
        Pair<String, String> texts = CameraManager.getCameraConfigurations().get(setting.name);
        Integer rowType = CameraManager.getCameraConfigurationsType().get(setting.name);
        this.code = setting.name;
        this.title = texts == null ? setting.name : texts.first;
        this.subTitle = texts == null ? "" : texts.second;
        this.items = setting.items;
        this.index = setting.index;
        this.type = rowType == null ? 2 : rowType;
        for (int i = 0; i < index.length; i++) {
            if (index[i] == value) {
                selectIndex = i;
            }
        }
    }
}
