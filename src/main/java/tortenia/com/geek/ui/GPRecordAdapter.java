/*
 * Binds a grid of date headers and record entries. init registers one layout per item type,
 * convert fills each row according to its type, and getSpanSize makes a header fill a whole row of
 * the GridLayoutManager while every other item takes one cell. What a record row shows depends on
 * the static GPRecordFileActivity.sMoreCamera flag, which is read on every bind, and thumbnails
 * are loaded with Glide.
 */
package tortenia.com.geek.ui;

import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.GridSpanSizeLookup;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.record.nike.R;

import tortenia.com.GPCamLib.CamWrapper;
import tortenia.com.geek.bean.GPRecordDate;
import tortenia.com.geek.bean.RecordHashMap;
import tortenia.com.geek.utils.StringUtils;

import java.util.List;

public class GPRecordAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>
        implements GridSpanSizeLookup {
    public GPRecordAdapter(List<MultiItemEntity> data) {
        super(data);
        init();
    }

    /**
     * Type 1 rows use the date layout and are cast to GPRecordDate in convert. Type 2 rows use the
     * picture layout and are cast to RecordHashMap, so each item's type must match its class.
     */
    private void init() {
        // 1: date header, 2: picture item
        addItemType(1, R.layout.item_record_date);
        addItemType(2, R.layout.item_record_pic);
        setGridSpanSizeLookup(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity multiItemEntity) {
        switch (multiItemEntity.getItemType()) {
            case 1:
                GPRecordDate dateBean = (GPRecordDate) multiItemEntity;
                // A date that StringUtils.checkTodayDate accepts is shown as the localized "today"
                // string; any other date is shown as it is stored.
                helper.setText(R.id.txtDate, StringUtils.checkTodayDate(dateBean.getDate()) ? getContext().getString(R.string.today) : dateBean.getDate());
                break;
            case 2:
                RecordHashMap mapBean = (RecordHashMap) multiItemEntity;
                // Photos leave the date and size fields blank; other records show their formatted
                // file time and file size.
                helper.setText(R.id.tvDate, mapBean.isPhoto() ? "" : StringUtils.getTime(mapBean.getFileTime()));
                helper.setText(R.id.tvSize, mapBean.isPhoto() ? "" : StringUtils.getMemorySize(mapBean.getFileSize()));
                helper.setVisible(R.id.tvLocation, GPRecordFileActivity.sMoreCamera);
                helper.setText(R.id.tvLocation, GPRecordFileActivity.sMoreCamera ? StringUtils.checkFileLocation(mapBean.getFileName()) : "");

                // The path is the camera thumbnail folder plus "/Thumbnail_" and the file name.
                // With disk caching off, the image is loaded again on every bind, and the default
                // icon shows both while loading and on failure.
                Glide.with(getContext())
                        .load(CamWrapper.CamDefaultFolderNameThumbnail + "/Thumbnail_" + mapBean.getFileName())
                        .placeholder(R.drawable.ic_pic_defult)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(R.drawable.ic_pic_defult).into((ImageView) helper.getView(R.id.ivPic));

                break;
        }
    }

    @Override
    public int getSpanSize(GridLayoutManager gridLayoutManager, int itemViewType, int position) {
        // A position past the end of the data gets one cell. A GPRecordDate fills the whole row,
        // for example 4 cells in the fragments' four-column grid.
        if (getData().size() <= position) return 1;
        MultiItemEntity multiItemEntity = getData().get(position);
        return multiItemEntity instanceof GPRecordDate ? gridLayoutManager.getSpanCount() : 1;
    }
}
