/*
 * Binds camera file entries to list rows. Each row shows the size divided by 1024 with an M
 * suffix, a shortened creation time and a thumbnail that Glide loads from the camera's command
 * host and port. The row whose name equals fileName gets a highlighted border.
 */
package tortenia.com.viidure.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.record.nike.R;

import tortenia.com.GPCamLib.CamWrapper;
import tortenia.com.viidure.model.CameraFileModel;
import tortenia.com.viidure.network.HttpRequestUtil;

import java.util.List;
import java.util.Objects;

public class L9VideoAdapter extends BaseQuickAdapter<CameraFileModel, BaseViewHolder> {

    /**
     * Name of the highlighted file; a new value affects only rows bound after it is set.
     */
    public String fileName;

    public L9VideoAdapter(int layoutResId, List<CameraFileModel> data, String fileName) {
        super(layoutResId, data);
        this.fileName = fileName;

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CameraFileModel videoModel) {
        baseViewHolder.setText(R.id.tv_size, videoModel.size / 1024 + "M");

        String createtimestr = videoModel.createtimestr;
        // Strings longer than 13 characters are cut to their first ten characters in 2/2/2 2:2
        // groups, so "12345678901234" becomes "12/34/56 78:90"; shorter strings are shown as they
        // are.
        if (createtimestr.length() > 13) {
            createtimestr =
                    createtimestr.substring(0, 2) +
                            "/" + createtimestr.substring(2, 4) +
                            "/" + createtimestr.substring(4, 6) +
                            " " + createtimestr.substring(6, 8) +
                            ":" + createtimestr.substring(8, 10);
        }
        baseViewHolder.setText(R.id.tv_time, createtimestr);

        //加载图片
        String url = "http://" + CamWrapper.COMMAND_URL + ":" + CamWrapper.COMMAND_PORT; // 相机命令地址
        Glide.with((ImageView) baseViewHolder.getView(R.id.iv_video))
                .load(HttpRequestUtil.getThumbnail(url, videoModel.name))
                .into((ImageView) baseViewHolder.getView(R.id.iv_video));

        // Objects.equals also handles a null fileName, in which case every row gets the white
        // border.
        baseViewHolder.getView(R.id.iv_video).setBackgroundResource(
                Objects.equals(fileName, videoModel.name) ?
                        R.drawable.rectangle_border : R.drawable.rectangle_border_white);
    }
}
