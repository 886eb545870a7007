/*
 * Binds a list of plain strings to item_dlg_param rows, putting each string into tv_content
 * unchanged.
 */
package tortenia.com.viidure.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.record.nike.R;

import java.util.List;

public class DlgParamAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public DlgParamAdapter(List<String> mList) {
        super(R.layout.item_dlg_param, mList);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String videoModel) {
        baseViewHolder.setText(R.id.tv_content, videoModel);
    }
}
