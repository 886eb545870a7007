package tortenia.com.geek.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A date header in the GP file grid (item type 1).
 */
public class GPRecordDate implements MultiItemEntity {
    private final String date;

    public GPRecordDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
