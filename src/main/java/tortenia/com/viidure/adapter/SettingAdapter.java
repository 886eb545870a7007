/*
 * Binds setting entries to rows whose right side depends on type. Type 1 shows a switch, types 2
 * and 3 show the value text with an arrow, and type 4 shows the value text without an arrow. The
 * value text is items at selectIndex passed through CameraManager.mapParamName, and the switch
 * state comes from index at selectIndex.
 */
package tortenia.com.viidure.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.record.nike.R;

import tortenia.com.viidure.camera.CameraManager;

import java.util.List;

public class SettingAdapter extends BaseQuickAdapter<SettingItemModel, BaseViewHolder> {
    public SettingAdapter(List<SettingItemModel> mList) {
        super(R.layout.item_setting, mList);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SettingItemModel menuItem) {
        TextView tvTitle = (TextView) baseViewHolder.getView(R.id.tv_title);
        TextView tvSubtitle = (TextView) baseViewHolder.getView(R.id.tv_subtitle);
        SwitchMaterial swSwitch = (SwitchMaterial) baseViewHolder.getView(R.id.sw_switch);
        ImageView ivRight = (ImageView) baseViewHolder.getView(R.id.iv_right);
        TextView tvValue = (TextView) baseViewHolder.getView(R.id.tv_value);

        tvTitle.setText(menuItem.title);
        tvSubtitle.setText(menuItem.subTitle);
        // subTitle must not be null. An empty subtitle is hidden with GONE so the row collapses,
        // whereas the right-side views use INVISIBLE and keep their space.
        tvSubtitle.setVisibility(!menuItem.subTitle.isEmpty() ? View.VISIBLE : View.GONE);
        // Each branch sets all three right-side views because rows are recycled and may still
        // carry another type's visibility. selectIndex must be within items, or within index for
        // type 1.
        switch (menuItem.type) {
            case 1:   //1 开关显示
                tvValue.setVisibility(View.INVISIBLE);//设置不显示
                ivRight.setVisibility(View.INVISIBLE);//设置不显示
                swSwitch.setVisibility(View.VISIBLE);//设置开关显示
                // The switch is on only when the index value at selectIndex equals 1.
                swSwitch.setChecked(menuItem.index[menuItem.selectIndex]==1);
                break;
            case 2:    //2 正常文字 箭头
                tvValue.setVisibility(View.VISIBLE);//设置文字显示
                ivRight.setVisibility(View.VISIBLE);//箭头
                swSwitch.setVisibility(View.INVISIBLE); //开关隐藏
                tvValue.setText(CameraManager.mapParamName(menuItem.items[menuItem.selectIndex]));
                break;

            case 3:   //3 正常文字 箭头
                ivRight.setVisibility(View.VISIBLE);//箭头
                tvValue.setVisibility(View.VISIBLE);//文字
                swSwitch.setVisibility(View.INVISIBLE); //开关隐藏
                tvValue.setText(CameraManager.mapParamName(menuItem.items[menuItem.selectIndex]));
                break;

            case 4:    //4 文字，无箭头
                ivRight.setVisibility(View.INVISIBLE);
                tvValue.setVisibility(View.VISIBLE);//文字
                tvValue.setText(CameraManager.mapParamName(menuItem.items[menuItem.selectIndex]));
                swSwitch.setVisibility(View.INVISIBLE); //开关隐藏
                break;
        }

    }
}
